/*
 * Hosts a video trimmer view and reacts to its callbacks. onCreate reads a video path and maximum
 * duration from the launching intent, builds a progress dialog and configures the trimmer with
 * this activity as both listeners, so every callback below depends on onCreate having run.
 * showProgress, onCancel, onTrimSuccess and onTrimError drive the dialog. A successful trim
 * deletes the source file, broadcasts the trimmed path locally and restarts the main screen in a
 * fresh task.
 */
package com.example.trimmer;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import video.trimmer.lib.R;
import video.trimmer.lib.view.listener.OnTrimVideoListener;
import video.trimmer.lib.view.listener.OnHgLVideoListener;

import com.example.trimmer.videoTrimmer.HgLVideoTrimmer;

import java.io.File;

public class trimG extends AppCompatActivity implements OnTrimVideoListener, OnHgLVideoListener {

    /**
     * Stays null if the layout has no view with this id; then no listeners are registered and none
     * of the callbacks below are invoked.
     */
    public HgLVideoTrimmer trimmer;
    public ProgressDialog progressDialog;
    /**
     * Filled from the "TrimVideoUri" extra; it is parsed as a Uri for the trimmer and also used
     * directly as the file path deleted after a successful trim.
     */
    public String videoUri = "";

    @Override
    public void onVideoPrepared() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    @Override
    public void showProgress() {
        progressDialog.show();
    }

    @Override
    public void onCancel() {
        // The trimmer is destroyed before finish so nothing keeps using it once the activity
        // closes.
        progressDialog.cancel();
        trimmer.destroy();
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("tg", "resultCode = " + resultCode + " data " + data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trimmer);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        int trimmingTime = 0;
        Intent extraIntent = getIntent();
        if (extraIntent != null) {
            videoUri = extraIntent.getStringExtra("TrimVideoUri");
            // A missing duration extra yields 0, which is passed unchanged to setMaxDuration.
            trimmingTime = extraIntent.getIntExtra("TrimVideoDuration", 0);
        }
        progressDialog = new ProgressDialog(this);
        // The user cannot dismiss the dialog; only onCancel, onTrimSuccess and onTrimError close
        // it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.trimming_progress));
        trimmer = ((HgLVideoTrimmer) findViewById(R.id.timeLine));
        if (trimmer != null) {
            Log.e("tg", "maxDuration = " + trimmingTime);
            trimmer.setMaxDuration(trimmingTime);
            trimmer.setOnTrimVideoListener(this);
            trimmer.setOnHgLVideoListener(this);
            trimmer.setDestinationPath("/storage/emulated/0/DCIM/CameraCustom/");
            trimmer.setVideoURI(Uri.parse(videoUri));
            trimmer.setVideoInformationVisibility(true);
        }
    }

    @Override
    public void onTrimSuccess(final Uri uri) {
        progressDialog.cancel();
        // The toast, the source deletion and finish are queued on the UI thread, so they may run
        // after the broadcast and the restart below.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(trimG.this, "Video Saved Successfully ", Toast.LENGTH_SHORT).show();
                new File(videoUri).delete();
                finish();
            }
        });
        // Notify the rest of the app about the trimmed file
        try {
            Intent intent = new Intent("BROAD_CAST_ACTION");
            intent.putExtra("UPDATE_VIDEOS", "FROM_TRIMMER");
            // Receivers get only the path part of the trimmed Uri, not its scheme.
            intent.putExtra("TRIMMED_URI", uri.getPath());
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // MainActivity is looked up by class name at runtime; if it cannot be loaded, the exception is
            // only logged and no new screen starts.
            Intent intent = new Intent(getApplicationContext(), Class.forName("com.syvinix.apps.screen.recorder.with.trimmer.MainActivity"));
            // CLEAR_TASK with NEW_TASK leaves MainActivity as the only activity in the new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTrimError(final String message) {
        // Only the dialog and a toast respond to the error; the activity stays open.
        progressDialog.cancel();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(trimG.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
