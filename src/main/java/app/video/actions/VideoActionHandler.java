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

/**
 * Handles item actions from the video list. Every method indexes videosFragment.videoList by
 * adapter position, so position must be inside the list's current bounds.
 */
public class VideoActionHandler implements VideoActionListener {
    public final VideosFragment videosFragment;

    public VideoActionHandler(VideosFragment videosFragment) {
        this.videosFragment = videosFragment;
    }

    @Override
    public void openVideo(int position) {
        // The position is kept on the fragment, and that stored value is what goes out as
        // "VIDEO_POSITION".
        videosFragment.pendingCount = position;
        Intent showIntent = new Intent(videosFragment.s(), ShowVideo.class);
        showIntent.putExtra("VIDEO_POSITION", videosFragment.pendingCount);
        videosFragment.M0(showIntent);
    }

    @Override
    public void showDetails(int position) {
        VideosFragment.showDetails(videosFragment, position);
    }

    @Override
    public void clickView(View view, int position) {
        view.performClick();
    }

    @Override
    public void startSelection(int position) {
        // Handle selection of multiple items
        videosFragment.selectionMode = true;
        // Existing menu items are cleared first so only the contextual menu is left after it is
        // applied.
        videosFragment.toolbar.getMenu().clear();
        videosFragment.toolbar.n(R.menu.contextual_menu);
        videosFragment.itemCounterView.setTextSize(18f);
        videosFragment.itemCounterView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
        // A new selection always starts at zero. The same text goes to the counter view and to the
        // call below.
        String selectCountText = "0 Selected";
        videosFragment.itemCounterView.setText(selectCountText);
        videosFragment.selectAllBox.setVisibility(View.VISIBLE);
        videosFragment.selectAllBox.setChecked(false);
        videosFragment.selectAllChecked = false;
        Objects.requireNonNull(((b.b.k.l) Objects.requireNonNull(videosFragment.m())).G()).o(selectCountText);
        videosFragment.videoAdapter.a.b();
        videosFragment.startBtnRootLayout.setVisibility(View.GONE);
    }

    @Override
    public void confirmDelete(int position) {
        // Show confirmation dialog for deleting item
        b.b.k.i.a_2 build = new b.b.k.i.a_2(videosFragment.s(), R.style.AlertDialogeTheme);
        build.a.f = "Want to Delete?";
        build.a.h = "File will be deleted permanently from device.";
        build.a.m = true;
        DialogInterface.OnClickListener onClickListener3 = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int id) {
                // The position is fixed when the dialog is built, so it must still point at the
                // same item when Delete is pressed. The path is read before the removal because
                // afterwards that index holds the next item.
                String videoPath = videosFragment.videoList.get(position).path; // path of the item at this position
                videosFragment.videoList.remove(position); // remove its entry from the list and the recyclerview
                File dirFiles = new File(videoPath);
                dirFiles.delete();  // delete the file from the device
                videosFragment.videoAdapter.a.e(position, 1);
            }
        };
        build.a.i = "Delete";
        build.a.j = onClickListener3;
        DialogInterface.OnClickListener onClickListener4 = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int id) {
                dialogInterface.dismiss();
            }
        };
        build.a.k = "Cancel";
        build.a.l = onClickListener4;
        b.b.k.i create = build.a();
        create.show();
    }

    @Override
    public void shareVideo(int position) {
        // Share the selected video file
        String path = videosFragment.videoList.get(position).path;
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        File fileWithinMyDir = new File(path);

        // The read grant lets the receiving app open the content URI. A plain file path would not
        // be readable by it.
        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The authority is the package name plus ".provider" (package "x.y" gives "x.y.provider").
        // getUriForFile throws IllegalArgumentException if the file lies outside the paths
        // configured for that authority.
        Uri videoURI = FileProvider.getUriForFile(videosFragment.s(), videosFragment.s().getPackageName() + ".provider", fileWithinMyDir);
        shareIntent.putExtra(Intent.EXTRA_STREAM, videoURI);
        shareIntent.setType("video/*");
        videosFragment.M0(Intent.createChooser(shareIntent, "Share via"));
    }

    @Override
    public void copyPath(int position) {
        videosFragment.settingsStore.copyPath(videosFragment.videoList.get(position).path);
    }
}
