package app.video.actions;

import com.syvinix.apps.screen.recorder.with.trimmer.screenrecorder.MFloatingServices;
import com.txusballesteros.bubbles.BubbleLayout;

/**
 * Holds the service reference and declares nothing else itself.
 */
public class BubbleCallbackHolder implements BubbleLayout.c_2 {

    public final MFloatingServices services;

    public BubbleCallbackHolder(MFloatingServices services) {
        this.services = services;
    }

}
