/*
 * On a click, this first reloads the holder's grid items from its preview controller. It then
 * shows a cancelable confirmation dialog. The dialog's Delete button runs a
 * DeleteDialogClickListener for the given file path, and its Cancel button runs a
 * CancelDialogClickListener.
 */
package app.video.actions;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.syvinix.apps.screen.recorder.with.trimmer.screenrecorder.PermissionHolder;
import com.syvinix.apps.screenrecorder.R;

public class DeleteWarningClickListener implements View.OnClickListener {
    public final PermissionHolder holder;
    public final String filePath;

    public DeleteWarningClickListener(PermissionHolder holder, String filePath) {
        this.holder = holder;
        this.filePath = filePath;
    }

    @Override
    public void onClick(View v) {
        holder.mediaItems = holder.previewController.loadGridItems();

        NotificationHelper controller = holder.previewController;

        // Show confirmation dialog for deleting item
        AlertDialog.Builder build = new AlertDialog.Builder(controller.context, R.style.AlertDialogeTheme);
        build.setMessage("Warning Message");
        build.setCancelable(true);
        // The delete listener gets the controller, a fixed index of 0 and the file path. The
        // dialog is themed and built on the controller's context, not on the holder itself.
        DialogInterface.OnClickListener onClickListener3 = new DeleteDialogClickListener(controller,0,filePath);
        build.setPositiveButton("Delete",
                onClickListener3);
        DialogInterface.OnClickListener onClickListener4 = new CancelDialogClickListener(controller);
        build.setNegativeButton("Cancel",
                onClickListener4);
        AlertDialog create = build.create();
        create.show();
    }
}
