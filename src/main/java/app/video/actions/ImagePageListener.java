/*
 * Keeps ShowImage's title, position and currentPath in step with the pager. The work is done in
 * onPageScrolled, which fires repeatedly while a page moves; the other two callbacks are empty.
 */
package app.video.actions;

import androidx.viewpager.widget.ViewPager;

import com.syvinix.apps.screen.recorder.with.trimmer.screenrecorder.ShowImage;

public class ImagePageListener implements ViewPager.OnPageChangeListener {

    public final ShowImage activity;

    public ImagePageListener(ShowImage activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
       // position is the leftmost visible page, so during a swipe from page 2 to page 3 it keeps
       // reporting 2 until the swipe settles.
       MediaItem mediaItem = activity.shots.get(position);


        activity.nameView.setText(mediaItem.title);
        activity.position = position;
        activity.currentPath = mediaItem.path;
    }

    @Override
    public void onPageSelected(int position) {
    }
}
