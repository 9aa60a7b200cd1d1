package app.video.actions;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Same flow as DeleteConfirmListener, but for gridItems and the GRID_ACCSSER key. helper.context
 * must be an Activity.
 */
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
        RecyclerView.f adapter = new RecyclerView.f();
        // position must be valid for gridItems, otherwise remove throws before saving or deleting.
        helper.gridItems.remove(position);
        adapter.e(position, 1);
        helper.saveGridItems();
        Intent broadcastDialog = new Intent("BROAD_CAST_ACTION");
        broadcastDialog.putExtra("UPDATE_VIDEOS", "FROM_SERVICE");
        b.q.a.a_2.a(helper.context).c(broadcastDialog);
        helper.deleteFile(filePath);
        ((Activity) helper.context).finish();
    }
}
