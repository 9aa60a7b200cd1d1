/*
 * Dialog button that deletes a grid entry. It removes position from gridItems, saves the list,
 * broadcasts an update, deletes the file and finishes the activity.
 */
package app.video.actions;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class DeleteDialogClickListener implements DialogInterface.OnClickListener {

    public final NotificationHelper helper;
    public final int position;
    public final String filePath;

    public DeleteDialogClickListener(NotificationHelper helper, int position, String filePath) {
        this.helper = helper;
        this.position = position;
        this.filePath = filePath;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // gridItems must already be filled by loadGridItems on this helper. Otherwise it is null,
        // and a bad index throws before the save or the file delete.
        helper.gridItems.remove(position);
        helper.saveGridItems();
        Intent broadcastDialog = new Intent("BROAD_CAST_ACTION");
        broadcastDialog.putExtra("UPDATE_VIDEOS", "FROM_SERVICE");
        LocalBroadcastManager.getInstance(helper.context).sendBroadcast(broadcastDialog);
        helper.deleteFile(filePath);
        ((Activity) helper.context).finish();
    }
}
