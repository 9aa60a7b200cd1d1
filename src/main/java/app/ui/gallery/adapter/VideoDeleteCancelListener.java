/*
 * Handles the No button of the delete dialog; the video stays, and the dialog closes on its own.
 */
package app.ui.gallery.adapter;

import android.content.DialogInterface;

public class VideoDeleteCancelListener implements DialogInterface.OnClickListener {

   public VideoDeleteCancelListener(VideoAdapter adapter) {
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      // Do nothing
   }
}
