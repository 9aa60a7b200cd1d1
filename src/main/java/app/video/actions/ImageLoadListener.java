/*
 * Glide listener for a video row's thumbnail. On failure it paints the thumbnail background black.
 * Both callbacks return false, so Glide still updates the target itself.
 */
package app.video.actions;

import android.graphics.Bitmap;

import com.syvinix.apps.screenrecorder.R;

public class ImageLoadListener implements com.bumptech.glide.request.RequestListener<Bitmap>
{
    public final VideoAdapter.VideoViewHolder holder;

    /**
     * The adapter argument is not stored; only the holder is needed.
     */
    public ImageLoadListener(VideoAdapter videoAdapter, VideoAdapter.VideoViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public boolean onResourceReady(Bitmap resource, Object model, com.bumptech.glide.request.target.Target<Bitmap> loader, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException e, Object model, com.bumptech.glide.request.target.Target<Bitmap> target, boolean isFirstResource) {
        holder.thumbnail.setBackgroundResource(R.color.black);
        return false;
    }
}
