/*
 * Dismisses the explanation dialog first and then asks ScrRecMain to request the overlay
 * permission, so the dialog is gone before the permission screen appears.
 */
package app.video.actions;

import android.app.Dialog;
import android.view.View;

import com.syvinix.apps.screen.recorder.with.trimmer.screenrecorder.ScrRecMain;

public class OverlayRequestListener implements View.OnClickListener {
    public final ScrRecMain main;
    public final Dialog dialog;

    public OverlayRequestListener(ScrRecMain main, Dialog dialog) {
        this.main = main;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        ScrRecMain.requestOverlayPermission(main);
    }
}
