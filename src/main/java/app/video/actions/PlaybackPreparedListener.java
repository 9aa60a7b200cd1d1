/*
 * Runs once ShowVideo's video is prepared. It fills in the total-time and current-time labels and
 * sizes the seek bar to the duration in milliseconds. It then starts a once-a-second progress loop
 * on the activity's progressHandler and attaches the seek listener.
 */
package app.video.actions;

import android.media.MediaPlayer;
import android.os.Handler;

import com.syvinix.apps.screen.recorder.with.trimmer.screenrecorder.ShowVideo;

public class PlaybackPreparedListener implements MediaPlayer.OnPreparedListener{
    public final ShowVideo videoActivity;

    public PlaybackPreparedListener(ShowVideo activity) {
        this.videoActivity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        videoActivity.currentPosition = videoActivity.videoView.getCurrentPosition();
        videoActivity.totalDuration = videoActivity.videoView.getDuration();
        videoActivity.totalTimeText.setText(videoActivity.formatTime((long) videoActivity.totalDuration));
        videoActivity.currentTimeText.setText(videoActivity.formatTime((long) videoActivity.currentPosition));
        // The maximum is the duration in ms, so a 90,500 ms clip gives a bar from 0 to 90500 and
        // bar values map straight to ms.
        videoActivity.seekBar.setMax((int)  videoActivity.totalDuration);
        final Handler handler = videoActivity.progressHandler;
        handler.removeCallbacksAndMessages(null); // the loop of an earlier preparation stops
        // SeekProgressUpdater reposts itself, so this single post starts a loop that ticks every
        // second until the handler is cleared.
        handler.postDelayed(new SeekProgressUpdater(videoActivity, handler), 1000);
        videoActivity.seekBar.setOnSeekBarChangeListener(new SeekChangeListener(videoActivity));
    }

}
