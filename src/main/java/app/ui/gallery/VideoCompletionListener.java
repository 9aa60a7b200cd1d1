/*
 * Runs when playback reaches the end: it resets the button to the play icon, makes the controls
 * visible, then calls setupAutoHide so the shown controls get ShowVideo's auto-hide behaviour.
 */
package app.ui.gallery;

import android.media.MediaPlayer;

import com.syvinix.apps.screen.recorder.with.trimmer.screenrecorder.ShowVideo;
import com.syvinix.apps.screenrecorder.R;

public class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
   public final ShowVideo video;

   public VideoCompletionListener(ShowVideo video) {
      this.video = video;
   }

   @Override
   public void onCompletion(MediaPlayer mp) {
      video.pauseButton.setImageResource(R.drawable.ic_play_button);
      ShowVideo.showControls(video);
      video.setupAutoHide();
   }
}
