/*
 * Copies the video's playback position into the time label and the seek bar, then reposts itself
 * on the given handler one second later.
 */
package app.video.actions;

import android.os.Handler;

import com.syvinix.apps.screen.recorder.with.trimmer.screenrecorder.ShowVideo;

public class SeekProgressUpdater implements Runnable {
    public final ShowVideo videoActivity;
    public final Handler handler;

    public SeekProgressUpdater(ShowVideo activity, Handler handler) {
        this.videoActivity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            videoActivity.currentPosition = videoActivity.videoView.getCurrentPosition();
            videoActivity.currentTimeText.setText(videoActivity.formatTime((long) videoActivity.currentPosition));
            videoActivity.seekBar.setProgress((int) videoActivity.currentPosition);
            // Rescheduling is the last step inside the try, so an IllegalStateException from the
            // video view ends the loop.
            handler.postDelayed(this, 1000);

        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
