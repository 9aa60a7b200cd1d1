/*
 * When run, stops the service's current media projection, and does nothing if none is set, so it
 * can be posted whether or not capture began.
 */
package app.video.actions;

import android.media.projection.MediaProjection;

import com.syvinix.apps.screen.recorder.with.trimmer.screenrecorder.ScreenShotService;

public class MediaProjectionStopper implements Runnable {
    public final ScreenShotService service;

    public MediaProjectionStopper(ScreenShotService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (service.mediaProjection != null) {
            service.mediaProjection.stop();
        }
    }
}
