/*
 * Lists video files in a RecyclerView, each VideoItem holding a file path in first and a display
 * name in second. Each bind decodes a micro thumbnail from the file and wires the card to
 * VideoPlayListener, the delete button to VideoDeleteListener and the share button to shareVideo.
 * The delete listeners read and change items and context directly, then notify this adapter.
 */
package app.ui.gallery.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.model.VideoItem;

import com.syvinix.apps.screenrecorder.R;

import java.io.File;
import java.util.ArrayList;

public class VideoAdapter extends RecyclerView.Adapter {

   /**
    * Used for resources, toasts, dialogs and starting activities; the delete confirmation casts it
    * to MyGallery when the list empties.
    */
   public Context context;
   public ArrayList<VideoItem> items;

   public VideoAdapter(ArrayList<VideoItem> items, Context context) {
      this.items = items;
      this.context = context;
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false);
      return new VideoViewHolder(view);
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
      VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
      final VideoItem item = items.get(position);
      // Decoded synchronously on every bind; if no frame can be extracted the result is null and
      // the thumbnail is cleared.
      Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(item.first,
              MediaStore.Images.Thumbnails.MICRO_KIND);
      videoViewHolder.thumbnail.setImageBitmap(bitmap);
      videoViewHolder.nameText.setText(item.second);

      videoViewHolder.card.setOnClickListener(new VideoPlayListener(this, item));

      // The index is captured at bind time, so rows after a deletion must be rebound to keep their
      // delete targets correct.
      videoViewHolder.deleteButton.setOnClickListener(new VideoDeleteListener(this, position));

      videoViewHolder.shareButton.setOnClickListener(view -> shareVideo(item, view));
   }

   public class VideoViewHolder extends RecyclerView.ViewHolder{

      public TextView nameText;
      public TextView extText;
      public ImageView thumbnail;
      public ImageView deleteButton;
      public ImageView shareButton;
      public RelativeLayout card;

      public VideoViewHolder(View itemView) {
         super(itemView);
         this.thumbnail = itemView.findViewById(R.id.ivImgThumb);
         this.card = itemView.findViewById(R.id.crd);
         this.nameText = itemView.findViewById(R.id.tvImgName);
         this.extText = itemView.findViewById(R.id.tvfileExt);
         this.deleteButton = itemView.findViewById(R.id.ivImgDelete);
         this.shareButton = itemView.findViewById(R.id.ivShare);
      }
   }

   @Override
   public int getItemCount() {
      return items.size();
   }

   /**
    * Shares the video file together with a promotional text naming the app and its store page
    * built from the package name.
    */
   public void shareVideo(VideoItem item, View view){

      String shareBody =
              "Check out our free "+context.getResources().getString(R.string.app_name)+" application\n"
                      +"\n"
                      + "Click here to download: \n\n"
                      +"https://play.google.com/store/apps/details?id="+context.getPackageName();
      Intent shareIntent = new Intent(Intent.ACTION_SEND);
      shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

      File mfile = new File(item.first);

      // The file must lie under a path configured for the package's .provider authority, or
      // getUriForFile throws IllegalArgumentException.
      Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", mfile);
      shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
      shareIntent.setType("video/mp4");
      // Lets the receiving app read the content URI without holding storage access of its own.
      shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      context.startActivity(shareIntent);
   }
}
