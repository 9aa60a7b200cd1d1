package app.ui.gallery;

import android.media.MediaPlayer;
import android.os.Handler;

import com.syvinix.apps.screen.recorder.with.trimmer.ShowVideoG;

public class VideoPreparedListener implements MediaPlayer.OnPreparedListener{
   public final ShowVideoG video;

   public VideoPreparedListener(ShowVideoG video) {
      this.video = video;
   }

   @Override
   public void onPrepared(MediaPlayer mp) {
      video.currentTime = video.videoView.getCurrentPosition();
      video.totalTime = video.videoView.getDuration();
      video.totalTimeView.setText(video.formatTime((long) video.totalTime));
      video.currentTimeView.setText(video.formatTime((long) video.currentTime));

      // The seek bar range is in milliseconds, so its progress maps directly to seekTo positions.
      video.seekBar.setMax((int) video.totalTime);
      Handler handler = new Handler();
      // The first progress tick runs one second after preparation; the updater then reschedules
      // itself.
      handler.postDelayed(new VideoProgressUpdater(video, handler), 1000);

      video.seekBar.setOnSeekBarChangeListener(new VideoSeekListener(video));
   }
}
