/*
 * Seeks ShowVideo's video only when the user lets go of the seek bar, storing the bar's value as
 * the new position. Progress changes during a drag are ignored.
 */
package app.video.actions;

import android.widget.SeekBar;

import com.syvinix.apps.screen.recorder.with.trimmer.screenrecorder.ShowVideo;

public class SeekChangeListener implements SeekBar.OnSeekBarChangeListener  {
    public final ShowVideo videoActivity;

    public SeekChangeListener(ShowVideo videoActivity) {
        this.videoActivity = videoActivity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The bar's maximum is the duration in ms, so its progress is already a ms offset that
        // seekTo accepts.
        videoActivity.currentPosition = seekBar.getProgress();
        videoActivity.videoView.seekTo((int) videoActivity.currentPosition);
    }
}
