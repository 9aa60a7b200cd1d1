/*
 * RecyclerView adapter for the recorded-video list in VideosFragment. Each row binds a VideoItem:
 * Glide loads a frame of the file as the thumbnail, and the name without .mp4, the size, the
 * duration and a relative time fill the text views. Row taps, long presses and popup entries go to
 * listener with the row's adapter position. The checkbox writes straight into the fragment's
 * selection list and counter. addVideo builds an item for a new file, measures its size and,
 * through loadDuration, its length, and inserts it at the given position.
 */
package app.video.actions;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import android.view.MenuItem;
import androidx.appcompat.widget.PopupMenu;
import android.text.format.DateUtils;

import com.syvinix.apps.screen.recorder.with.trimmer.screenrecorder.VideosFragment;
import com.syvinix.apps.screenrecorder.R;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {
    public ArrayList<VideoItem> videos;
    /**
     * Holds the result of loadDuration, which addVideo reads right after the call.
     */
    public String duration;
    public Context context;
    /**
     * Copied into each holder when the holder is created, so a value assigned later reaches only
     * holders created after that.
     */
    public VideoActionListener listener;
    public VideosFragment fragment;

    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        public TextView addressText;
        public TextView durationText;
        public CheckBox selectBox;
        public TextView sizeText;
        public TextView timeAgoText;
        public ImageView menuButton;
        public RoundedImageView thumbnail;

        /**
         * Looks up the row views once and installs every listener; the listener and fragment
         * passed here stay fixed for the holder's life.
         */
        public VideoViewHolder(View itemView, VideoActionListener listener, VideosFragment fragment) {
            super(itemView);
            this.thumbnail = (RoundedImageView) itemView.findViewById(R.id.videView);
            this.addressText = (TextView) itemView.findViewById(R.id.video_address);
            this.sizeText = (TextView) itemView.findViewById(R.id.video_size);
            this.durationText = (TextView) itemView.findViewById(R.id.video_duration);
            this.timeAgoText = (TextView) itemView.findViewById(R.id.time_ago);
            this.menuButton = (ImageView) itemView.findViewById(R.id.menu_btn);
            this.selectBox = (CheckBox) itemView.findViewById(R.id.select_btn);
            this.menuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SuppressLint({"RtlHardcoded"})
                public void onClick(View v) {
                    // A fresh popup is built on each tap, anchored on the whole row and aligned to
                    // its right edge.
                    PopupMenu popup = new PopupMenu(menuButton.getContext(), itemView);
                    popup.inflate(R.menu.more_options_menu);
                    popup.setGravity(android.view.Gravity.RIGHT);
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // Each entry runs the listener's action for this row.
                            int i = getAdapterPosition();
                            // -1 is RecyclerView.NO_POSITION, which comes back while the row is
                            // being removed or rebound; the click is then dropped.
                            if (listener == null || i == -1) {
                                return false;
                            }
                            switch (item.getItemId()) {
                                case R.id.menu_share:
                                    listener.shareVideo(i);
                                    return true;
                                case R.id.menu_trim:
                                    listener.trimVideo(i);
                                    return true;
                                case R.id.menu_delete:
                                    listener.confirmDelete(i);
                                    return true;
                                case R.id.menu_rename:
                                    listener.renameVideo(i);
                                    return true;
                                case R.id.menu_details:
                                    listener.showDetails(i);
                                    return true;
                                case R.id.menu_copy_path:
                                    listener.copyPath(i);
                                    return true;
                            }
                            return false;
                        }
                    });
                    popup.show();
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Outside selection mode a tap opens the item; inside it the tap goes to
                    // clickView with the row's checkbox.
                    if (!fragment.selectionMode) {
                        if (listener != null) {
                            int i = getAdapterPosition();
                            if (i != -1) {
                                listener.openVideo(i);
                            }
                        }
                    } else if (listener != null) {
                        int i = getAdapterPosition();
                        if (i != -1) {
                            listener.clickView(selectBox, i);
                        }
                    }
                }
            });
            final VideoActionListener videoActionListener = listener;
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int i = getAdapterPosition();
                    if (!(videoActionListener == null || i == -1)) {
                        videoActionListener.startSelection(i);
                    }
                    // Returns true even when nothing ran, so a long press never also fires the
                    // row's click.
                    return true;
                }
            });
            selectBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int selected_positon = getAdapterPosition();
                    VideosFragment videosFragment = fragment;
                    if (((CheckBox) v).isChecked()) {
                        videosFragment.selectedItems.add(videosFragment.videoList.get(selected_positon));
                        // selectedCount is kept separately from selectedItems.size() and moves by
                        // one on each checkbox change.
                        int selectedCount = videosFragment.selectedCount;
                        videosFragment.selectedCount = selectedCount + 1;
                    } else {
                        videosFragment.selectedItems.remove(videosFragment.videoList.get(selected_positon));
                        int selectedCount = videosFragment.selectedCount;
                        videosFragment.selectedCount = selectedCount - 1;
                    }
                    videosFragment.updateSelectionCount();
                    // The select-all box is checked only when every item is selected. With 3
                    // videos, ticking the third checks it, and unticking any one clears it again.
                    if (videosFragment.selectedItems.size() == videosFragment.videoList.size()) {
                        videosFragment.selectAllBox.setChecked(true);
                    } else {
                        videosFragment.selectAllBox.setChecked(false);
                    }
                }
            });
        }
    }

    public VideoAdapter(Context context2, ArrayList<VideoItem> videoList, VideosFragment videosFragment) {
        this.videos = videoList;
        this.context = context2;
        this.fragment = videosFragment;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without attaching it to parent, because RecyclerView adds the row
        // itself.
        VideoViewHolder videoViewHolder = new VideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.exampleitemr, parent, false), this.listener, this.fragment);
        return videoViewHolder;
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        VideoItem videoItem = (VideoItem) this.videos.get(position);
        // The local names differ from their contents: sizeText holds the file name, thumblink the
        // size label and resolution the duration label.
        String addressText = videoItem.path;
        String sizeText = videoItem.name;
        String thumblink = videoItem.sizeLabel;
        String resolution = videoItem.durationLabel;
        // Glide decodes a frame of the video file into a bitmap; skipping the memory cache makes
        // each bind decode again instead of reusing an earlier bitmap.
        com.bumptech.glide.RequestBuilder<android.graphics.Bitmap> request = com.bumptech.glide.Glide.with(this.context).asBitmap().load(Uri.fromFile(new File(addressText)));
        ImageLoadListener loadListener = new ImageLoadListener(this, holder);
        request = request.listener(loadListener);
        request.skipMemoryCache(true).into(holder.thumbnail);
        // Only the .mp4 text is removed, so clip.mp4 shows as clip.
        String sizeInText = sizeText.replace(".mp4", "");
        holder.addressText.setText(sizeInText);
        holder.sizeText.setText(String.valueOf(thumblink));
        holder.durationText.setText(resolution);
        // Shows a span such as 5 minutes ago; timestamp is a Long and is unboxed here, so a null
        // value throws.
        holder.timeAgoText.setText(DateUtils.getRelativeTimeSpanString(videoItem.timestamp.longValue()));
        // In selection mode the menu button gives way to the checkbox, which is reset to unchecked
        // on every bind.
        if (this.fragment.selectionMode) {
            holder.menuButton.setVisibility(View.GONE);
            holder.selectBox.setVisibility(View.VISIBLE);
            holder.selectBox.setChecked(false);
        } else {
            holder.selectBox.setVisibility(View.GONE);
            holder.menuButton.setVisibility(View.VISIBLE);
        }
        // selectAllChecked then overrides that reset; the checkbox state comes only from this
        // flag, not from selectedItems.
        if (this.fragment.selectionMode) {
            if (this.fragment.selectAllChecked) {
                holder.selectBox.setChecked(true);
            } else {
                holder.selectBox.setChecked(false);
            }
        }
    }

    @Override
    public int getItemCount() {
        return this.videos.size();
    }

    public void addVideo(int position, String path, File file) {
        String filename = file.getName();
        String thumblink = null;
        // The size label stays null when the path is not a regular file.
        if (file.isFile()) {
            // Values are rounded to two decimals by scaling by 100, rounding and dividing back.
            // For example, 512 bytes gives 512.0B, 1536 gives 1.5KB and 5,242,880 gives 5.0MB.
            double bytes = (double) file.length();
            if (bytes < 1024.0d) {
                thumblink = String.valueOf(bytes) + "B";
            } else if (bytes < 1024.0d || bytes >= 1048576.0d) {
                thumblink = String.valueOf((((double) Math.round(bytes / 1048576.0d * 100.0d)) / 100.0d)) + "MB";
            } else {
                thumblink = String.valueOf((((double) Math.round(bytes / 1024.0d * 100.0d)) / 100.0d)) + "KB";
            }
        }
        // A failure while measuring is printed and the item is still added, with whatever duration
        // was last stored.
        try {
            loadDuration(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The item gets the current time, not the file's date; "0*0" fills the resolution slot,
        // which VideoItem does not store.
        this.videos.add(position, new VideoItem(path, filename, thumblink, "0*0", this.duration, Long.valueOf(System.currentTimeMillis())));
        // Announcing a one-row insertion lets the list animate in just this row.
        notifyItemRangeInserted(position, 1);
    }

    /**
     * Opens the file in a throwaway MediaPlayer, reads its length in ms and formats the length
     * into duration.
     */
    public void loadDuration(String media) {
        MediaPlayer mp = new MediaPlayer();
        mp.reset();
        try {
            mp.setDataSource(media);
            mp.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        int duration2 = mp.getDuration();
        // The player is released before formatting, which frees its native resources on every
        // call.
        mp.release();
        // For example, 3,725,000 ms gives 1 hour, 2 minutes and 5 seconds, shown as 1:2:05, and
        // 65,000 ms gives 1:05. Only the seconds are zero-padded.
        int hrs = duration2 / 3600000;
        int mns = (duration2 % 3600000) / 60000;
        int scs = ((duration2 % 3600000) % 60000) / 1000;
        StringBuilder sbs = new StringBuilder();
        sbs.append(scs < 10 ? "0" : "");
        sbs.append(scs);
        String secs = sbs.toString();
        String hours = hrs > 0 ? hrs + ":" : "";
        this.duration = hours + mns + ":" + secs;
    }
}
