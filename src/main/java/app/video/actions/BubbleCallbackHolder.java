package app.video.actions;

import com.syvinix.apps.screen.recorder.with.trimmer.screenrecorder.MFloatingServices;
import com.txusballesteros.bubbles.BubbleLayout;

/**
 * Told of a click on the bubble: runs BubbleAnimator, which opens the menu at the bubble's side.
 */
public class BubbleCallbackHolder implements BubbleLayout.OnBubbleClickListener {

    public final MFloatingServices services;

    public BubbleCallbackHolder(MFloatingServices services) {
        this.services = services;
    }

    @Override
    public void onBubbleClick(BubbleLayout bubble) {
        services.mainHandler.post(new BubbleAnimator(this, bubble));
    }

}
