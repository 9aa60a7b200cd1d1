/*
 * Handles the confirm button of the delete dialog in ShowImage. It removes the screenshot at
 * position from the activity's list, saves and reloads that list, and rebuilds the pager on it. It
 * then tells other screens through a local broadcast and deletes the file at the activity's
 * currentPath. It rewrites the activity's shots, pagerAdapter and viewPager as shared state.
 */
package app.video.actions;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.syvinix.apps.screen.recorder.with.trimmer.screenrecorder.ShowImage;

import java.io.File;
import java.io.IOException;

public class DeleteImageListener implements DialogInterface.OnClickListener{
    public final ShowImage activity;
    public final int position;

    public DeleteImageListener(ShowImage activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The adapter is detached before the list shrinks, so the pager is never bound to a list
        // whose size changed without a notification.
        activity.viewPager.setAdapter(null);
        activity.shots.remove(position);
        activity.shotsManager.saveGridItems();
        // The list is read back after saving, so shots holds exactly what was persisted.
        activity.shots = activity.shotsManager.loadGridItems();
        // finish() only schedules the close; the steps below still run and build an adapter over
        // the empty list.
        if (activity.shots.isEmpty()){
            activity.finish();
        }
        activity.pagerAdapter = new ImagePagerAdapter(activity,activity.shots );
        activity.viewPager.setAdapter(activity.pagerAdapter);
        activity.pagerAdapter.notifyDataSetChanged();
        // The same index now shows the item that followed the deleted one; ViewPager clamps an
        // index past the end to the last page.
        activity.viewPager.setCurrentItem(position);
        Intent localIntent = new Intent("SHOTS_BORADCASTER");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(localIntent);
        // currentPath is the value the page listener last stored, and it is read after the list
        // has changed.
        String currentPath = activity.currentPath;
        if(new File(currentPath).exists()){
            Runtime runtime = Runtime.getRuntime();
            // An IOException from launching rm is ignored, so the list entry is already gone even
            // when the file stays.
            try {
                // path passed as its own argument so spaces cannot split it
                runtime.exec(new String[]{"rm", "-r", currentPath});
            } catch (IOException e) {

            }
        }

    }
}
