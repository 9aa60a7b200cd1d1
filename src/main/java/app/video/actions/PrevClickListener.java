/*
 * Steps ShowVideo back one item and plays it, wrapping from the first item to the last.
 */
package app.video.actions;

import android.view.View;

import com.syvinix.apps.screen.recorder.with.trimmer.screenrecorder.ShowVideo;

public class PrevClickListener implements View.OnClickListener {
    public final ShowVideo videoActivity;

    public PrevClickListener(ShowVideo activity) {
        this.videoActivity = activity;
    }

    @Override
    public void onClick(View v) {

        int pp;

        // With 5 videos, position 3 becomes 2 and position 0 wraps to 4.
        if (videoActivity.position > 0){
            pp = videoActivity.position -1;
            videoActivity.position = pp;

        } else {

            // An empty list gives -1 here, and that value is passed on to playVideo.
            videoActivity.position = videoActivity.videos.size() -1 ;
            pp = videoActivity.position;
        }

        videoActivity.playVideo(pp);
    }
}
