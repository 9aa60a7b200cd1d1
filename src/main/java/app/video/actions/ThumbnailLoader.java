/*
 * Loads the file at the given path as a bitmap into the thumbnail view with Glide, with the
 * request bound to the holder's lifecycle.
 */
package app.video.actions;

import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import com.syvinix.apps.screen.recorder.with.trimmer.screenrecorder.PermissionHolder;

import java.io.File;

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
        // load the image file into the thumbnail view
        RequestBuilder<Bitmap> request = Glide.with(holder).asBitmap();
        request = request.load(Uri.fromFile(new File(path)));
        // Skipping the memory cache makes Glide decode the file again rather than reuse a bitmap
        // cached for the same path.
        request.skipMemoryCache(true).into(thumbnail);
    }
}
