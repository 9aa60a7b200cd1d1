/*
 * Dismisses whichever dialog reports the button click, so one instance can close any dialog it is
 * attached to.
 */
package app.video.actions;

import android.content.DialogInterface;

import com.syvinix.apps.screen.recorder.with.trimmer.screenrecorder.VideosFragment;

public class DismissDialogListener implements DialogInterface.OnClickListener {
    public DismissDialogListener(VideosFragment fragment) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
