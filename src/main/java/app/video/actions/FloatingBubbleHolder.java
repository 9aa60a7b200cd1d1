package app.video.actions;

import com.syvinix.apps.screen.recorder.with.trimmer.screenrecorder.MFloatingServices;
import com.txusballesteros.bubbles.BubbleLayout;

/**
 * Holds the service and declares nothing beyond that reference.
 */
public class FloatingBubbleHolder implements BubbleLayout.d_2 {

    public final MFloatingServices services;

    public FloatingBubbleHolder(MFloatingServices services) {
        this.services = services;
    }
}
