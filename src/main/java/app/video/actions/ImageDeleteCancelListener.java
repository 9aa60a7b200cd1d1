/*
 * Closes the dialog on any button press, whatever which is, and does nothing more; the ShowImage
 * activity passed in is only kept in a public field.
 */
package app.video.actions;

import android.content.DialogInterface;

import com.syvinix.apps.screen.recorder.with.trimmer.screenrecorder.ShowImage;

/**
 * Dialog button handler that only dismisses the dialog.
 */
public class ImageDeleteCancelListener implements DialogInterface.OnClickListener {
    public final ShowImage activity;

    public ImageDeleteCancelListener(ShowImage activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
