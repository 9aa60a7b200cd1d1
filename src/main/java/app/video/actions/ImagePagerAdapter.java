package app.video.actions;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * Page source for the image viewer. items is the caller's own list, not a copy.
 */
public class ImagePagerAdapter extends PagerAdapter {
    public ImageClickCallback callback;
    public Context context;
    public ArrayList<MediaItem> items;

    /**
     * Pages on screen, so release can drop their images when the viewer closes.
     */
    public static ArrayList<ImageView> pages = new ArrayList<>();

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
    public int getCount() {
        return this.items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Each page is an ImageView showing items[position]'s file; a tap goes to ImageClickListener.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView page = new ImageView(context);
        page.setImageURI(Uri.parse(items.get(position).path));
        page.setOnClickListener(new ImageClickListener(this));
        container.addView(page);
        pages.add(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        pages.remove(object);
    }

    /**
     * Drops the images of the pages still shown, and the pages themselves, when the viewer closes.
     */
    public static void release() {
        for (ImageView page : pages) {
            page.setImageDrawable(null);
        }
        pages.clear();
    }
}
