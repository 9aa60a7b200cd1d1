package app.video.actions;

import com.syvinix.apps.screen.recorder.with.trimmer.screenrecorder.MFloatingServices;
import com.txusballesteros.bubbles.BubbleLayout;

/**
 * Told when the bubble is dropped on the trash: the floating service stops.
 */
public class FloatingBubbleHolder implements BubbleLayout.OnBubbleRemoveListener {

    public final MFloatingServices services;

    public FloatingBubbleHolder(MFloatingServices services) {
        this.services = services;
    }

    @Override
    public void onBubbleRemoved(BubbleLayout bubble) {
        services.stopSelf();
    }
}
