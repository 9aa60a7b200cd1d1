/*
 * Shows a short toast when ShowVideo's player reports an error. Returning false tells MediaPlayer
 * the error was not handled, so it goes on to call the completion listener.
 */
package app.video.actions;

import android.media.MediaPlayer;
import android.widget.Toast;

import com.syvinix.apps.screen.recorder.with.trimmer.screenrecorder.ShowVideo;

public class PlaybackErrorListener implements MediaPlayer.OnErrorListener {
    public final ShowVideo videoActivity;

    public PlaybackErrorListener(ShowVideo videoActivity) {
        this.videoActivity = videoActivity;
    }
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Toast.makeText(videoActivity, "Error: Failed Play Video", Toast.LENGTH_SHORT).show();
        return false;
    }
}
