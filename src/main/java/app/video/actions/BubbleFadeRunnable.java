/*
 * Fades the floating service's bubble view to half opacity over 300 ms on a linear curve, then
 * marks the service inactive.
 */
package app.video.actions;

import android.view.ViewPropertyAnimator;
import android.view.animation.LinearInterpolator;

import com.syvinix.apps.screen.recorder.with.trimmer.screenrecorder.MFloatingServices;

public class BubbleFadeRunnable implements Runnable {

    public final MFloatingServices services;

    public BubbleFadeRunnable(MFloatingServices services) {
        this.services = services;
    }

    @Override
    public void run() {
        ViewPropertyAnimator animator = services.bubbleLayout.animate().alpha(0.5f).setDuration(300);
        animator.setInterpolator(new LinearInterpolator()).start();
        // The flag is cleared as soon as the fade starts, not when it ends, because start()
        // returns at once.
        services.isActive = false;
    }
}
