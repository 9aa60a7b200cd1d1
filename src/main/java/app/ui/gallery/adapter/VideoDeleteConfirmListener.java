/*
 * Deletes the confirmed video file, and only after that succeeds drops its entry from the adapter
 * and refreshes the rows.
 */
package app.ui.gallery.adapter;

import android.content.DialogInterface;
import android.widget.Toast;

import com.syvinix.apps.screen.recorder.with.trimmer.MyGallery;

import java.io.File;

public class VideoDeleteConfirmListener implements DialogInterface.OnClickListener {
   public final VideoAdapter adapter;
   public final int position;

   public VideoDeleteConfirmListener(VideoAdapter adapter, int position) {
      this.adapter = adapter;
      this.position = position;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      String path = adapter.items.get(position).first;
      // A file that cannot be deleted keeps its entry, and the failure is shown.
      File file = new File(path);
      if (!file.delete()) {
         Toast.makeText(adapter.context, "Could not delete the video", Toast.LENGTH_SHORT).show();
         return;
      }
      // An int argument selects ArrayList.remove by index, not by object.
      adapter.items.remove(position);
      Toast.makeText(adapter.context, "Deleted Succcessfully", Toast.LENGTH_SHORT).show();
      // Restart the gallery once the last video is gone
      if (adapter.items.size() == 0) {
         ((MyGallery) adapter.context).finish();
         // Requires the adapter's context to be a MyGallery, which is finished and restarted with
         // the same intent.
         adapter.context.startActivity(((MyGallery) adapter.context).getIntent());
      }
      adapter.notifyItemRemoved(position);
      // Rows after the removed one are rebound so their listeners capture new indices, e.g. old
      // row 3 becomes row 2.
      adapter.notifyItemRangeChanged(position, adapter.items.size(), null);
   }
}
