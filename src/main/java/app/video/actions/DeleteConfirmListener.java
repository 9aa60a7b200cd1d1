/*
 * Positive button of the delete-confirm dialog. It drops the entry at position from the helper's
 * videoItems and saves the list. It then broadcasts an update, deletes the file on disk and
 * finishes the activity.
 */
package app.video.actions;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class DeleteConfirmListener implements DialogInterface.OnClickListener {

    public final NotificationHelper helper;
    public final int position;
    public final String filePath;

    public DeleteConfirmListener(NotificationHelper helper, int position, String filePath) {
        this.helper = helper;
        this.position = position;
        this.filePath = filePath;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // videoItems must already be loaded (showDialog calls loadVideoItems first). A position
        // outside the list throws IndexOutOfBoundsException before anything is saved or deleted.
        helper.videoItems.remove(position);
        helper.saveVideoItems();
        Intent intentToRecentVideos = new Intent("BROAD_CAST_ACTION");
        intentToRecentVideos.putExtra("UPDATE_VIDEOS", "FROM_SERVICE");
        LocalBroadcastManager.getInstance(helper.context).sendBroadcast(intentToRecentVideos);
        helper.deleteFile(filePath);
        ((Activity) helper.context).finish();
    }
}
