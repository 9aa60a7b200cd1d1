/*
 * Asks for confirmation before deleting the row's video: Yes passes the adapter and bound position
 * to the confirm listener, while No does nothing further.
 */
package app.ui.gallery.adapter;

import android.app.AlertDialog;
import android.view.View;

public class VideoDeleteListener implements View.OnClickListener{
   public final VideoAdapter adapter;
   /**
    * Row index captured at bind time.
    */
   public final int position;

   public VideoDeleteListener(VideoAdapter adapter, int position) {
      this.adapter = adapter;
      this.position = position;
   }

   @Override
   public void onClick(View view) {
      AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
      builder.setTitle("Are you sure you want to delete this?");
      builder.setPositiveButton("Yes", new VideoDeleteConfirmListener(adapter, position));
      builder.setNegativeButton("No", new VideoDeleteCancelListener(adapter));
      AlertDialog alertDialog = builder.create();
      alertDialog.show();
   }
}
