package app.video.actions;

import android.content.DialogInterface;
import android.view.View;

import com.syvinix.apps.screen.recorder.with.trimmer.screenrecorder.PermissionHolder;
import com.syvinix.apps.screenrecorder.R;

/**
 * Opens a delete confirmation for filePath from the post-capture result dialog.
 */
public class DeleteWarningClickListener implements View.OnClickListener {
    public final PermissionHolder holder;
    public final String filePath;

    public DeleteWarningClickListener(PermissionHolder holder, String filePath) {
        this.holder = holder;
        this.filePath = filePath;
    }

    @Override
    public void onClick(View v) {
        // The items are reloaded from the controller before the dialog opens, so holder.mediaItems
        // matches stored state when Delete runs.
        holder.mediaItems = holder.previewController.loadItems();

        NotificationHelper controller = holder.previewController;

        // Show confirmation dialog for deleting item
        b.b.k.i.a_2 build = new b.b.k.i.a_2(controller.context, R.style.AlertDialogeTheme);
        build.a.h = "Warning Message";
        build.a.m = true;
        DialogInterface.OnClickListener onClickListener3 = new DeleteDialogClickListener(controller,0,filePath);
        build.a.i = "Delete";
        build.a.j = onClickListener3;
        DialogInterface.OnClickListener onClickListener4 = new CancelDialogClickListener(controller);
        build.a.k = "Cancel";
        build.a.l = onClickListener4;
        b.b.k.i create = build.a();
        create.show();
    }
}
