package app.video.actions;

import android.net.Uri;
import android.widget.ImageView;

import com.syvinix.apps.screen.recorder.with.trimmer.screenrecorder.PermissionHolder;

import java.io.File;

/**
 * Meant to be posted to a handler so the thumbnail loads after the dialog is built.
 */
public class ThumbnailLoader implements Runnable {
    public final PermissionHolder holder;
    public final String path;
    public final ImageView thumbnail;

    public ThumbnailLoader(PermissionHolder holder, String path, ImageView thumbnail) {
        this.holder = holder;
        this.path = path;
        this.thumbnail = thumbnail;
    }

    @Override
    public void run() {
        b.x.t.i(holder,
                "You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).");
        // load the image file into the thumbnail view
        c.b.a.h request = c.b.a.b_2.b(holder).h.b(holder).k();
        // path is wrapped as a file URI, so it must be an absolute filesystem path. A relative
        // path would resolve against nothing useful.
        request.t(Uri.fromFile(new File(path)));
        ((c.b.a.h) request.o(true)).s(thumbnail);
    }
}
