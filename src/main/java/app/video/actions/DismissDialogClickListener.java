/*
 * Dismisses the dialog it was built with when the clicked view fires, so a control inside that
 * dialog can close it.
 */
package app.video.actions;

import android.app.Dialog;
import android.view.View;

import com.syvinix.apps.screen.recorder.with.trimmer.screenrecorder.ScrRecMain;

public class DismissDialogClickListener implements View.OnClickListener {
    public final ScrRecMain main;
    public final Dialog dialog;

    public DismissDialogClickListener(ScrRecMain main, Dialog dialog) {
        this.main = main;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
