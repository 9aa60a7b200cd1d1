/*
 * Toggles the ShowImage viewer between full-screen immersive display and normal display when a
 * pager page is tapped. It reaches the activity through the adapter's callback, casting that
 * callback to ImageHolderListener. Each tap flips the activity's immersiveMode flag.
 */
package app.video.actions;

import android.view.View;

import com.syvinix.apps.screen.recorder.with.trimmer.screenrecorder.ShowImage;

public class ImageClickListener implements View.OnClickListener {
    public final ImagePagerAdapter holder;

    public ImageClickListener(ImagePagerAdapter imagePagerHolder) {
        this.holder = imagePagerHolder;
    }

    @Override
    public void onClick(View view) {
        ImagePagerAdapter.ImageClickCallback localImageClickCallback = holder.callback;

        // When the adapter has no callback, a tap does nothing.
        if (localImageClickCallback != null) {
            // The cast expects the callback to be an ImageHolderListener; any other implementation
            // throws ClassCastException here.
            ImageHolderListener selection = (ImageHolderListener) localImageClickCallback;
            ShowImage activity = selection.activity;

            // immersiveMode true means the bars are currently shown. This branch hides the toolbar
            // and bottom bar, adds HIDE_NAVIGATION and FULLSCREEN, and then sets the flag to
            // false.
            if (activity.immersiveMode) {
                activity.shotsManager.hideViews(activity.toolbarLayout, activity.bottomBar);
                activity.decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
                activity.immersiveMode = false;
            } else {
                activity.shotsManager.showViews(activity.toolbarLayout, activity.bottomBar);
                // The LAYOUT flags stay set, so the content keeps its full-screen layout while the
                // bars reappear over it.
                activity.decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                activity.immersiveMode = true;
            }
        }
    }
}
