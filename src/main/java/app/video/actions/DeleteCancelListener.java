/*
 * Dialog button handler that only dismisses the dialog; the helper passed to the constructor is
 * not kept.
 */
package app.video.actions;

import android.content.DialogInterface;

public class DeleteCancelListener implements DialogInterface.OnClickListener {

    public DeleteCancelListener(NotificationHelper helper) {}

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
