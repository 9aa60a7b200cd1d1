/*
 * Once the video is prepared, fills in the duration and position labels, sizes the seek bar to the
 * duration, starts the one-second progress loop and attaches the seek listener.
 */
package app.ui.gallery;

import android.media.MediaPlayer;
import android.os.Handler;

import com.syvinix.apps.screen.recorder.with.trimmer.screenrecorder.ShowVideo;

public class VideoPreparedListener implements MediaPlayer.OnPreparedListener{
   public final ShowVideo video;

   public VideoPreparedListener(ShowVideo video) {
      this.video = video;
   }

   @Override
   public void onPrepared(MediaPlayer mp) {
      video.currentPosition = video.videoView.getCurrentPosition();
      video.totalDuration = video.videoView.getDuration();
      video.totalTimeText.setText(video.formatTime((long) video.totalDuration));
      video.currentTimeText.setText(video.formatTime((long) video.currentPosition));

      // Positions are in milliseconds, so a 90 s clip gives a seek range of 0 to 90000, which the
      // updater fills with current positions.
      video.seekBar.setMax((int) video.totalDuration);
      Handler handler = video.progressHandler;
      handler.removeCallbacksAndMessages(null); // the loop of an earlier preparation stops
      handler.postDelayed(new VideoProgressUpdater(video, handler), 1000);

      video.seekBar.setOnSeekBarChangeListener(new VideoSeekListener(video));
   }
}
