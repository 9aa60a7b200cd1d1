/*
 * Opens the image viewer from the result dialog. It dismisses the holder's current dialog, starts
 * ShowImage and finishes the holder, so the viewer takes its place.
 */
package app.video.actions;

import android.content.Intent;
import android.view.View;

import com.syvinix.apps.screen.recorder.with.trimmer.screenrecorder.PermissionHolder;
import com.syvinix.apps.screen.recorder.with.trimmer.screenrecorder.ShowImage;

public class OpenImageClickListener implements View.OnClickListener {
    public final PermissionHolder holder;

    public OpenImageClickListener(PermissionHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        holder.dialog.dismiss();
        Intent intent = new Intent(holder, ShowImage.class);
        // The position is a fixed 0, so the viewer opens at its first item.
        intent.putExtra("Iv_Position", 0);
        holder.startActivity(intent);
        holder.finish();
    }
}
