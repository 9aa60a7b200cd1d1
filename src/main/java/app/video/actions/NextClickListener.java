/*
 * Next-video click handler that advances position and wraps to the first video after the last; for
 * example, with 3 videos, position 2 becomes 0. It then plays the new position.
 */
package app.video.actions;

import android.view.View;

import com.syvinix.apps.screen.recorder.with.trimmer.screenrecorder.ShowVideo;

public class NextClickListener implements View.OnClickListener {

    public final ShowVideo video;

    public NextClickListener(ShowVideo video) {
        this.video = video;
    }

    @Override
    public void onClick(View v) {
        int count = video.position < (video.videos.size() - 1) ? video.position + 1
                : 0;
        video.position = count;
        video.playVideo(count);
    }
}
