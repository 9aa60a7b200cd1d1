/*
 * Carries out the per-item actions of the video list for a VideosFragment, reading each item from
 * the fragment's videoList by position. Opening, sharing and selection start activities or change
 * the fragment's UI directly. Deleting changes both the list and the file on disk, then saves the
 * list through the fragment's NotificationHelper. Copying the path, trimming, details and rename
 * are handed to the helper or to static fragment methods.
 */
package app.video.actions;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import com.syvinix.apps.screen.recorder.with.trimmer.screenrecorder.ShowVideo;
import com.syvinix.apps.screen.recorder.with.trimmer.screenrecorder.VideosFragment;
import com.syvinix.apps.screenrecorder.R;

import java.io.File;
import java.util.Objects;

public class VideoActionHandler implements VideoActionListener {
    public final VideosFragment videosFragment;

    public VideoActionHandler(VideosFragment videosFragment) {
        this.videosFragment = videosFragment;
    }

    @Override
    public void openVideo(int position) {
        // The position is kept in the fragment's pendingCount before it is sent as VIDEO_POSITION,
        // so the fragment remembers the last opened index.
        videosFragment.pendingCount = position;
        Intent showIntent = new Intent(videosFragment.getContext(), ShowVideo.class);
        showIntent.putExtra("VIDEO_POSITION", videosFragment.pendingCount);
        videosFragment.startActivity(showIntent);
    }

    @Override
    public void showDetails(int position) {
        VideosFragment.showDetails(videosFragment, position);
    }

    @Override
    public void clickView(View view, int position) {
        // This replays a click on the given view; the position is not used.
        view.performClick();
    }

    @Override
    public void startSelection(int position) {
        // Handle selection of multiple items
        videosFragment.selectionMode = true;
        // Selection mode swaps in the contextual menu and resets the counter to zero, both in the
        // counter view and in the action bar title. It also clears the select-all box and hides
        // the start button, and the adapter refresh lets rows redraw for selecting.
        videosFragment.toolbar.getMenu().clear();
        videosFragment.toolbar.inflateMenu(R.menu.contextual_menu);
        videosFragment.itemCounterView.setTextSize(18f);
        videosFragment.itemCounterView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
        String selectCountText = "0 Selected";
        videosFragment.itemCounterView.setText(selectCountText);
        videosFragment.selectAllBox.setVisibility(View.VISIBLE);
        videosFragment.selectAllBox.setChecked(false);
        videosFragment.selectAllChecked = false;
        // Both getActivity and getSupportActionBar pass through requireNonNull, so a detached
        // fragment or an activity without an action bar throws NullPointerException here.
        Objects.requireNonNull(((androidx.appcompat.app.AppCompatActivity) Objects.requireNonNull(videosFragment.getActivity())).getSupportActionBar()).setTitle(selectCountText);
        videosFragment.videoAdapter.notifyDataSetChanged();
        videosFragment.startBtnRootLayout.setVisibility(View.GONE);
    }

    @Override
    public void confirmDelete(int position) {
        // Show confirmation dialog for deleting item
        androidx.appcompat.app.AlertDialog.Builder build = new androidx.appcompat.app.AlertDialog.Builder(videosFragment.getContext(), R.style.AlertDialogeTheme);
        build.setTitle("Want to Delete?");
        build.setMessage("File will be deleted permanently from device.");
        build.setCancelable(true);
        DialogInterface.OnClickListener onClickListener3 = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int id) {
                // The path is read before removal, because removing the entry shifts later items
                // down into this index.
                String videoPath = videosFragment.videoList.get(position).path; // path of the item at this position
                videosFragment.videoList.remove(position); // remove its entry from the list and the recyclerview
                File dirFiles = new File(videoPath);
                dirFiles.delete();  // delete the file from the device
                // Only the single removed row is reported to the adapter, at the same position.
                videosFragment.videoAdapter.notifyItemRangeRemoved(position, 1);
                // the stored list follows, as after delete-selected and rename
                videosFragment.notificationHelper.videoItems = videosFragment.videoList;
                videosFragment.notificationHelper.saveVideoItems();
            }
        };
        build.setPositiveButton("Delete", onClickListener3);
        DialogInterface.OnClickListener onClickListener4 = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int id) {
                dialogInterface.dismiss();
            }
        };
        build.setNegativeButton("Cancel", onClickListener4);
        androidx.appcompat.app.AlertDialog create = build.create();
        create.show();
    }

    @Override
    public void shareVideo(int position) {
        // Share the selected video file
        String path = videosFragment.videoList.get(position).path;
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        File fileWithinMyDir = new File(path);

        // The read grant lets the receiving app open the content URI. The authority is the package
        // name plus .provider, which must match a declared FileProvider, or getUriForFile throws
        // IllegalArgumentException.
        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri videoURI = FileProvider.getUriForFile(videosFragment.getContext(), videosFragment.getContext().getPackageName() + ".provider", fileWithinMyDir);
        shareIntent.putExtra(Intent.EXTRA_STREAM, videoURI);
        shareIntent.setType("video/*");
        videosFragment.startActivity(Intent.createChooser(shareIntent, "Share via"));
    }

    @Override
    public void copyPath(int position) {
        // The NotificationHelper does the copying; only the item's path is passed.
        videosFragment.notificationHelper.copyPath(videosFragment.videoList.get(position).path);
    }

    @Override
    public void trimVideo(int position) {
        // Trimming is also handed to the NotificationHelper with just the item's path.
        videosFragment.notificationHelper.trimVideo(videosFragment.videoList.get(position).path);
    }

    @Override
    public void renameVideo(int position) {
        // Renaming is delegated to the fragment's static method, and RenameConfirmListener applies
        // the entered name.
        VideosFragment.renameVideo(videosFragment, position);
    }
}
