/*
 * Click handler for the dialog's trim button. It takes no path but reads holder.displayUri at
 * click time, passing its current value.
 */
package app.video.actions;

import android.view.View;

import com.syvinix.apps.screen.recorder.with.trimmer.screenrecorder.PermissionHolder;

public class TrimClickListener implements View.OnClickListener {

    public final PermissionHolder holder;

    public TrimClickListener(PermissionHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        holder.previewController.trimVideo(holder.displayUri);
    }
}
