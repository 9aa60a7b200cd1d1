package app.ui.gallery;

import android.os.Handler;

import com.syvinix.apps.screen.recorder.with.trimmer.ShowVideoG;

/**
 * Ticks once per second, copying the player position into the time label and seek bar.
 */
public class VideoProgressUpdater implements Runnable{
   public final ShowVideoG video;
   public final Handler handler;

   public VideoProgressUpdater(ShowVideoG video, Handler handler) {
      this.video = video;
      this.handler = handler;
   }

   @Override
   public void run() {
      try {
         video.currentTime = video.videoView.getCurrentPosition();
         video.currentTimeView.setText(video.formatTime((long) video.currentTime));
         video.seekBar.setProgress((int) video.currentTime);
         handler.postDelayed(this, 1000);
      } catch (IllegalStateException e) {
         e.printStackTrace();
      }
   }
}
