/*
 * When a ShowVideo clip ends, sets the button icon to play, shows the player controls and restarts
 * their auto-hide timer through the activity.
 */
package app.video.actions;

import android.media.MediaPlayer;

import com.syvinix.apps.screen.recorder.with.trimmer.screenrecorder.ShowVideo;
import com.syvinix.apps.screenrecorder.R;

public class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener{
    public final ShowVideo videoActivity;

    public PlaybackCompletionListener(ShowVideo activity) {
        this.videoActivity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        videoActivity.pauseButton.setImageResource(R.drawable.ic_play_button);
        ShowVideo.showControls(videoActivity);
        videoActivity.setupAutoHide();
    }
}
