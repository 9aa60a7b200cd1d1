package app.video.actions;

import android.content.Context;

import java.util.ArrayList;

/**
 * Page source for the image viewer. items is the caller's own list, not a copy.
 */
public class ImagePagerAdapter extends b.a0.a.a_2 {
    public ImageClickCallback callback;
    public Context context;
    public ArrayList<MediaItem> items;

    /**
     * Marker type for the tap callback; ImageClickListener casts it to ImageHolderListener.
     */
    public interface ImageClickCallback {
    }

    public ImagePagerAdapter(Context context, ArrayList<MediaItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int a() {
        return this.items.size();
    }


}
