/*
 * Opens the row's video in an external player app with an ACTION_VIEW intent typed video/mp4, and
 * shows a toast instead when no installed app can handle it.
 */
package app.ui.gallery.adapter;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.model.VideoItem;

import java.io.File;

public class VideoPlayListener implements View.OnClickListener {

   public final VideoAdapter adapter;
   public final VideoItem item;

   public VideoPlayListener(VideoAdapter adapter, VideoItem item) {
      this.adapter = adapter;
      this.item = item;
   }

   @Override
   public void onClick(View view) {
      File mfile = new File(item.first);
      Uri videoURI;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
         videoURI = FileProvider.getUriForFile(adapter.context, adapter.context.getPackageName() + ".provider", mfile);

      } else {
         videoURI = Uri.fromFile(mfile);
      }

      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setDataAndType(videoURI, "video/mp4");
      // setFlags replaces all flags, so it must come before the addFlags calls or it would wipe
      // them.
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

      try {
         adapter.context.startActivity(intent);
      } catch (ActivityNotFoundException e) {
         Toast.makeText(adapter.context, "No Application available to view this video", Toast.LENGTH_SHORT).show();
      }
   }
}
