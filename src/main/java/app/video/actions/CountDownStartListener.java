/*
 * Runs a countdown before screen recording starts. A click starts a countdown service and
 * schedules a task on the holder's main handler, then dismisses the dialog right away. The task
 * stops that service, starts recording and closes the holder. The stored result code and intent
 * are not read here; they are only passed on to the recording start.
 */
package app.video.actions;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.syvinix.apps.screen.recorder.with.trimmer.screenrecorder.CountDownService;
import com.syvinix.apps.screen.recorder.with.trimmer.screenrecorder.PermissionHolder;

public class CountDownStartListener implements View.OnClickListener {
    public final PermissionHolder holder;
    public final int resultCode;
    public final Intent intent;
    public final Dialog dialog;

    public CountDownStartListener(PermissionHolder holder, int resultCode, Intent intent, Dialog dialog) {
        this.holder = holder;
        this.resultCode = resultCode;
        this.intent = intent;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Intent countdownIntent = new Intent(holder, CountDownService.class);
        // The static countdownSeconds value sets both the service's duration here and the delay
        // below, so the two stay in step; for 3 seconds the task runs after 3000 ms.
        countdownIntent.putExtra("COUNTDOWN_DURATION", PermissionHolder.countdownSeconds);
        countdownIntent.putExtra("ISRECCONTROLS", holder.recordControls);
        holder.startService(countdownIntent);

        // Delay actual recording start by countdown time
        holder.mainHandler.postDelayed(new Runnable() {
            public void run() {
                // Stop the service
                Intent intent1 = new Intent(holder, CountDownService.class);
                holder.stopService(intent1);

                holder.startRecordingService(resultCode, intent, false);
                holder.finish();
            }
        }, PermissionHolder.countdownSeconds * 1000);

        dialog.dismiss();
    }
}
