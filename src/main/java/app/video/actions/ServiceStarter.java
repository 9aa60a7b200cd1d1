/*
 * Runnable that ServiceHolder posts once the bubbles manager is initialized; running it hands the
 * holder's service to MFloatingServices.initBubble.
 */
package app.video.actions;

import com.syvinix.apps.screen.recorder.with.trimmer.screenrecorder.MFloatingServices;

public class ServiceStarter implements Runnable {

    public final ServiceHolder holder;

    public ServiceStarter(ServiceHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        MFloatingServices.initBubble(holder.services);
    }
}
