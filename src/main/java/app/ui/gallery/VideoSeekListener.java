package app.ui.gallery;

import android.widget.SeekBar;

import com.syvinix.apps.screen.recorder.with.trimmer.ShowVideoG;

public class VideoSeekListener implements SeekBar.OnSeekBarChangeListener {
   public final ShowVideoG video;

   public VideoSeekListener(ShowVideoG video) {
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
      // Seek only when the drag ends, so dragging does not issue a seek for every progress change.
      video.currentTime = seekBar.getProgress();
      video.videoView.seekTo((int) video.currentTime);
   }
}
