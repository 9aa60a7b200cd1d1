/*
 * Toggles playback of the ShowVideo screen's player on each tap.
 */
package app.ui.gallery;

import android.view.View;

import com.syvinix.apps.screen.recorder.with.trimmer.screenrecorder.ShowVideo;
import com.syvinix.apps.screenrecorder.R;

public class PauseClickListener implements View.OnClickListener{
   public final ShowVideo video;

   public PauseClickListener(ShowVideo video) {
      this.video = video;
   }

   @Override
   public void onClick(View v) {
      // The button shows the action the next tap will take: pausing swaps in the play icon, and
      // resuming swaps in the pause icon.
      if (video.videoView.isPlaying()) {
         video.videoView.pause();
         video.pauseButton.setImageResource(R.drawable.ic_play_button);
      } else {
         video.videoView.start();
         video.pauseButton.setImageResource(R.drawable.ic_pause_button);
      }
   }
}
