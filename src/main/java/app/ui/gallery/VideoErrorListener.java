/*
 * Shows a short toast when the player reports an error, using ShowVideo as the toast's context.
 */
package app.ui.gallery;

import android.media.MediaPlayer;
import android.widget.Toast;

import com.syvinix.apps.screen.recorder.with.trimmer.screenrecorder.ShowVideo;

public class VideoErrorListener implements MediaPlayer.OnErrorListener {
   public final ShowVideo video;

   public VideoErrorListener(ShowVideo video) {
      this.video = video;
   }

   @Override
   public boolean onError(MediaPlayer mp, int what, int extra) {
      Toast.makeText(video, "Error: Failed Play Video", Toast.LENGTH_SHORT).show();
      // False reports the error as unhandled, so the player's default error handling still
      // follows.
      return false;
   }
}
