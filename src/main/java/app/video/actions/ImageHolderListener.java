/*
 * Implements the adapter's empty click callback only to carry the ShowImage activity to
 * ImageClickListener.
 */
package app.video.actions;

import com.syvinix.apps.screen.recorder.with.trimmer.screenrecorder.ShowImage;

public class ImageHolderListener
        implements ImagePagerAdapter.ImageClickCallback
{
    public final ShowImage activity;

    public ImageHolderListener(ShowImage activity) {
        this.activity = activity;
    }
}
