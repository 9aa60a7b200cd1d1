/*
 * Reacts to a MediaRecorder error in DirectServicesCall. If the app may draw overlays, it asks the
 * service to show its resolution dialog; otherwise it prepares the recorder again and restarts
 * recording. Any exception from either path is logged and handed to the service's failure handler.
 */
package app.video.actions;

import android.media.MediaRecorder;
import android.provider.Settings;
import android.util.Log;

import com.syvinix.apps.screen.recorder.with.trimmer.screenrecorder.DirectServicesCall;

public class RecorderErrorListener implements MediaRecorder.OnErrorListener {

    public final DirectServicesCall service;

    public RecorderErrorListener(DirectServicesCall service) {
        this.service = service;
    }

    @Override
    public void onError(MediaRecorder recorder, int what, int extra) {
        try {
            if (Settings.canDrawOverlays(service)) {
                service.showResolutionDialog();
            } else {
                DirectServicesCall.prepareRecorder(service);
                service.startRecording();
            }
        } catch (Exception e) {
            Log.e("MYAPP", "exception", e);
           DirectServicesCall.handleRecordingFailure(service);
        }
    }
}
