/*
 * Click handler for the finished-video dialog's share button. It passes the path captured at
 * construction to holder.previewController.shareVideo.
 */
package app.video.actions;

import android.view.View;

import com.syvinix.apps.screen.recorder.with.trimmer.screenrecorder.PermissionHolder;

public class ShareClickListener implements View.OnClickListener {

    public final PermissionHolder holder;
    public final String path;

    public ShareClickListener(PermissionHolder holder, String path) {
        this.holder = holder;
        this.path = path;
    }

    @Override
    public void onClick(View view) {
        holder.previewController.shareVideo(path);
    }

}
