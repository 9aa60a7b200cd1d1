/*
 * Dialog button handler that dismisses the dialog and then finishes the helper's context, which
 * must be an Activity or the cast throws.
 */
package app.video.actions;

import android.app.Activity;
import android.content.DialogInterface;

public class CancelDialogClickListener implements DialogInterface.OnClickListener {

    public final NotificationHelper helper;

    public CancelDialogClickListener(NotificationHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        ((Activity) helper.context).finish();
    }
}
