/*
 * Keeps the time label and seek bar in step with playback, reposting itself every second on the
 * shared handler.
 */
package app.ui.gallery;

import android.os.Handler;

import com.syvinix.apps.screen.recorder.with.trimmer.screenrecorder.ShowVideo;

public class VideoProgressUpdater implements Runnable{
   public final ShowVideo video;
   public final Handler handler;

   public VideoProgressUpdater(ShowVideo video, Handler handler) {
      this.video = video;
      this.handler = handler;
   }

   @Override
   public void run() {
      // An IllegalStateException skips the repost below, so the loop ends instead of repeating the
      // failing call.
      try {
         video.currentPosition = video.videoView.getCurrentPosition();
         video.currentTimeText.setText(video.formatTime((long) video.currentPosition));
         video.seekBar.setProgress((int) video.currentPosition);
         handler.postDelayed(this, 1000);
      } catch (IllegalStateException e) {
         e.printStackTrace();
      }
   }
}
