/*
 * Seeks the player only when the user lifts the thumb, so drags and the updater's own setProgress
 * calls, which only reach onProgressChanged, cause no seeking.
 */
package app.ui.gallery;

import android.widget.SeekBar;

import com.syvinix.apps.screen.recorder.with.trimmer.screenrecorder.ShowVideo;

public class VideoSeekListener implements SeekBar.OnSeekBarChangeListener {
   public final ShowVideo video;

   public VideoSeekListener(ShowVideo video) {
      this.video = video;
   }

   @Override
   public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

   }

   @Override
   public void onStartTrackingTouch(SeekBar seekBar) {

   }

   @Override
   public void onStopTrackingTouch(SeekBar seekBar) {
      video.currentPosition = seekBar.getProgress();
      video.videoView.seekTo((int) video.currentPosition);
   }
}
