package app.video.actions;

import android.graphics.Bitmap;

import com.syvinix.apps.screenrecorder.R;

/**
 * Load callback for one video row; both methods return false.
 */
public class ImageLoadListener implements c.b.a.q.d_2
{
    public final VideoAdapter.VideoViewHolder holder;

    public ImageLoadListener(VideoAdapter videoAdapter, VideoAdapter.VideoViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public boolean a(Object resource, Object model, c.b.a.q.h.h loader, c.b.a.m.a_2 dataSource, boolean isFirstResource) {
        Bitmap newResource = (Bitmap) resource;
        return false;
    }

    @Override
    public boolean b(c.b.a.m.u.r e, Object model, c.b.a.q.h.h target, boolean isFirstResource) {
        // A row whose thumbnail could not be loaded gets a black background instead.
        holder.thumbnail.setBackgroundResource(R.color.black);
        return false;
    }
}
