/*
 * Records the screen into an MP4 file by mirroring a MediaProjection virtual display onto a
 * MediaRecorder input surface. onStartCommand dispatches four actions: START reads capture
 * settings from extras, configures and prepares the recorder, then obtains the projection and
 * starts recording; PAUSE and RESUME toggle the recorder on API 24 and later; STOP tears
 * everything down, records the file in the video list and stops the service. Each action also
 * signals MFloatingServices, NotificationService and local broadcast receivers so the bubble,
 * notification and UI follow the recording state. Failures go through onRecordingFailed, which
 * toasts, broadcasts FAILED, tears down and stops the service.
 */
package com.syvinix.apps.screen.recorder.with.trimmer.screenrecorder;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;

import app.video.actions.RecorderErrorListener;
import app.video.actions.VideoItem;
import app.video.actions.VideoAdapter;
import app.video.actions.NotificationHelper;

import com.syvinix.apps.screenrecorder.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

public class DirectServicesCall extends Service {

    /**
     * Null until startRecording obtains it; stopRecording, prepareRecorder and ProjectionCallback
     * set it back to null.
     */
    public MediaProjection mediaProjection;
    public VirtualDisplay virtualDisplay;
    public MediaRecorder mediaRecorder;
    public String outputPath;
    public int orientationHint;
    public int screenDensity;
    public int resultCode;
    public int navigationBarResId;

    public int videoWidth;
    public int videoHeight;
    public int videoBitrate;
    public int audioBitrate;
    /**
     * screenWidth and screenHeight are read only by the fallback in prepareRecorder; normal
     * recording uses videoWidth and videoHeight.
     */
    public int screenWidth;

    public int frameRate;
    public int audioChannels;
    public int screenHeight;
    public ProjectionCallback projectionCallback;
    public boolean recordAudio;
    public Intent projectionData;
    public NotificationHelper notificationHelper;
    public ArrayList<VideoItem> videoList;
    public MediaProjectionManager projectionManager;
    public File outputFile;

    /**
     * Static entry points that only forward to the instance methods of the given service.
     */
    public static void handleRecordingFailure(DirectServicesCall directServicesCall) {
        directServicesCall.onRecordingFailed();
    }

    public static void resetBubbleTimerFor(DirectServicesCall directServicesCall) {
        directServicesCall.resetBubbleTimer();
    }

    // Re-prepares the recorder with the default settings at the screen size
    public static void prepareRecorder(DirectServicesCall directServicesCall) {
        // Display and projection are released first, so the following startRecording takes the
        // branch that requests a fresh projection from resultCode and projectionData.
        if (directServicesCall.virtualDisplay != null) {
            directServicesCall.virtualDisplay.release();
            directServicesCall.virtualDisplay = null;
        }
        if (directServicesCall.mediaProjection != null) {
            directServicesCall.mediaProjection.unregisterCallback(directServicesCall.projectionCallback);
            directServicesCall.mediaProjection.stop();
            directServicesCall.mediaProjection = null;
        }

        // recorder default basic configuration.
        directServicesCall.mediaRecorder.reset();
        // MediaRecorder requires this order: sources, then output format, then output file and
        // encoders, then size, rates and prepare; moving a call earlier makes it throw
        // IllegalStateException.
        directServicesCall.mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        if (directServicesCall.recordAudio) {
            directServicesCall.mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        }
        directServicesCall.mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        directServicesCall.mediaRecorder.setOutputFile(directServicesCall.outputPath);
        directServicesCall.mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        if (directServicesCall.recordAudio) {
            directServicesCall.mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);


        }

        // Portrait input keeps the screen's width and height; otherwise the two are swapped, e.g.
        // screen 1080×2340 with video 1280×720 records at 2340 wide by 1080 high.
        if(directServicesCall.videoHeight > directServicesCall.videoWidth ) {
            directServicesCall.videoHeight = directServicesCall.screenHeight;
            directServicesCall.videoWidth = directServicesCall.screenWidth ;
            directServicesCall.mediaRecorder.setVideoSize(directServicesCall.videoWidth, directServicesCall.videoHeight);
        }else{
            directServicesCall.videoWidth = directServicesCall.screenHeight;
            directServicesCall.videoHeight = directServicesCall.screenWidth ;
            directServicesCall.mediaRecorder.setVideoSize(directServicesCall.videoWidth, directServicesCall.videoHeight);
        }
        // The user's frame rate and bitrates are replaced by these fixed values, and audio is
        // forced to two channels.
        directServicesCall.mediaRecorder.setVideoFrameRate(30);
        directServicesCall.mediaRecorder.setVideoEncodingBitRate(60416000);

        if (directServicesCall.recordAudio) {
            directServicesCall.mediaRecorder.setAudioEncodingBitRate(2560000);
            directServicesCall.mediaRecorder.setAudioChannels(2);
        }
        directServicesCall.mediaRecorder.setOrientationHint(directServicesCall.orientationHint);
        // A failed prepare is only logged; MediaRecorder.getSurface then throws in
        // createVirtualDisplay, which startRecording turns into onRecordingFailed.
        try {
            directServicesCall.mediaRecorder.prepare();
        } catch (IOException ex) {
            Log.e("MYAPP", "exception", ex);
        }
    }
    /**
     * Offers two paths: "Record" re-prepares with defaults and starts, "Leave" stops the service,
     * shows the bubble and resets its timer.
     */
    public void showResolutionDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogeTheme);
        builder.setTitle("Resolution Doesn't Support");
        builder.setMessage("Device does not support selected resolution , Go to settings set resolution, fps and bitrate to auto.\n\n" +
                "or click 'Record' to record video in default mode.");
        builder.setPositiveButton("Record", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                prepareRecorder(DirectServicesCall.this);
                startRecording();
            }
        });
        builder.setNegativeButton("Leave", new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which) {
                stopSelf();
                Intent timeIntent = new Intent( DirectServicesCall.this, MFloatingServices.class);
                timeIntent.setAction("SHOW_BUBBLE");
                startService(timeIntent);
                resetBubbleTimerFor(DirectServicesCall.this);
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        // A service has no activity window, so the dialog must use an overlay window type to be
        // shown at all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        else
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
        dialog.show();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // videoList is still null at this point; START later replaces the field with the loaded
        // list.
        notificationHelper = new NotificationHelper(this);
        notificationHelper.videoItems = videoList;

        // getIdentifier returns 0 when the resource is absent, so the lookup runs only for a
        // positive id.
        navigationBarResId = getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        if (navigationBarResId > 0)  getResources().getBoolean(navigationBarResId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Intent timeIntent = new Intent(this,MFloatingServices.class);

        // START_STICKY restarts can deliver a null intent, which this check turns into a no-op;
        // unmatched actions also do nothing.
        if (intent != null) {
            switch (intent.getAction()) {
                case "com.example.recorder.screen.shottaker.videotrimmer.free.START":
                    // Tells local receivers that recording began, with button state true.
                    final Intent startIntent = new Intent("BROAD_CAST_ACTION");
                    startIntent.putExtra("UPDATE_VIDEOS", "FROM_SERVICE");
                    startIntent.putExtra("Btn_State", true);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(startIntent);

                    timeIntent.setAction("BUBBLE_RESUME_SERVICE");
                    startService(timeIntent);
                    // Loaded here so STOP can add the new file to it and save it.
                    videoList = notificationHelper.loadVideoItems();

                    resultCode = intent.getIntExtra("P_RESULT_CODE", 0);
                    // Without projection data requireNonNull throws at once rather than later in
                    // getMediaProjection.
                    projectionData = Objects.requireNonNull(intent.getParcelableExtra("P_EXTRA_DATA"));

                    outputPath = intent.getStringExtra("V_Address");
                    // Sizes, rates and bitrates default to 0, audio to on and channels to 1 when
                    // an extra is missing.
                    videoWidth = intent.getIntExtra("S_Width", 0);
                    videoHeight = intent.getIntExtra("S_Height", 0);
                    screenDensity = intent.getIntExtra("S_Density", 0);
                    frameRate = intent.getIntExtra("F_Rate", 0);
                    videoBitrate = intent.getIntExtra("V_Bitrate", 0);
                    audioBitrate = intent.getIntExtra("A_Brate", 0);
                    recordAudio = intent.getBooleanExtra("Is_Audio", true);
                    orientationHint = intent.getIntExtra("S_Orientation", 0);
                    audioChannels = intent.getIntExtra("A_Channel", 1);

                    screenHeight = intent.getIntExtra("SCREEN_HEIGHT", 0);
                    // The extra key must match the sender's spelling exactly, or the width
                    // silently becomes 0.
                    screenWidth = intent.getIntExtra("SCREEN_WIDHT", 0);

                    mediaRecorder = new MediaRecorder();
                    // The listener stays attached until stopRecording clears it before stopping.
                    mediaRecorder.setOnErrorListener(new RecorderErrorListener(this));
                    projectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);

                    Intent recordNotification = new Intent(notificationHelper.context, NotificationService.class);
                    recordNotification.setAction("RECORD_MODE_NOTIFICATION");
                    notificationHelper.context.startService(recordNotification);

                    // Reset returns the new recorder to its initial state before the ordered
                    // configuration below.
                    mediaRecorder.reset();
                    mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);

                    if (recordAudio) mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);

                    mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                    mediaRecorder.setOutputFile(outputPath);
                    mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);

                    if (recordAudio) {
                        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                    }

                    // The virtual display is created later with these same width and height, so
                    // the recorded frames match the encoder size.
                    mediaRecorder.setVideoSize(videoWidth, videoHeight);
                    mediaRecorder.setVideoFrameRate(frameRate);
                    mediaRecorder.setVideoEncodingBitRate(videoBitrate);

                    if (recordAudio) {
                        mediaRecorder.setAudioEncodingBitRate(audioBitrate);
                        mediaRecorder.setAudioChannels(audioChannels);

                    }

                    mediaRecorder.setOrientationHint(orientationHint);

                    try {
                        mediaRecorder.prepare();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        Log.e("MYAPP", "exception", ex);
                    }

                    // Recording starts only after prepare, because the virtual display needs the
                    // recorder's prepared surface.
                    startRecording();

                    // The bubble timer is started only after startRecording returns, including
                    // when it failed and already reset the timer.
                    timeIntent = new Intent(this,MFloatingServices.class);
                    timeIntent.setAction("START_BUBBLE_TIMER");
                    startService(timeIntent);
                    break;

                case "com.example.recorder.screen.shottaker.videotrimmer.free.PAUSE":
                    timeIntent.setAction("BUBBLE_PAUSED_SERVICE");
                    startService(timeIntent);
                    Intent pauseNotification = new Intent(notificationHelper.context, NotificationService.class);
                    pauseNotification.setAction("PAUSE_MODE_NOTIFICATION");
                    notificationHelper.context.startService(pauseNotification);
                    // Below API 24 the recorder keeps recording even though bubble and
                    // notification show paused.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) mediaRecorder.pause();

                    timeIntent = new Intent(this,MFloatingServices.class);
                    timeIntent.setAction("PAUSE_BUBBLE_TIMER");
                    startService(timeIntent);
                    break;

                case "com.example.recorder.screen.shottaker.videotrimmer.free.RESUME":
                    timeIntent.setAction("BUBBLE_RESUME_SERVICE");
                    startService(timeIntent);
                    Intent resumeNotification = new Intent(notificationHelper.context, NotificationService.class);
                    resumeNotification.setAction("RECORD_MODE_NOTIFICATION");
                    notificationHelper.context.startService(resumeNotification);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) mediaRecorder.resume();

                    timeIntent = new Intent(this,MFloatingServices.class);
                    timeIntent.setAction("RESUME_BUBBLE_TIMER");
                    startService(timeIntent);
                    break;

                case "com.example.recorder.screen.shottaker.videotrimmer.free.STOP":
                    // The recording is stopped first so the file is finalised before it is added
                    // to the list and announced.
                    stopRecording();
                    timeIntent = new Intent(this,MFloatingServices.class);
                    timeIntent.setAction("SHOW_BUBBLE");
                    startService(timeIntent);

                    resetBubbleTimer();

                    SharedPreferences sh = PreferenceManager.getDefaultSharedPreferences(this);
                    String pic = sh.getString("FILE","");
                    outputFile = new File(pic);

                    VideoAdapter adapter = new VideoAdapter(this, videoList, null);

                    try {
                        // Errors while adding are only logged, so the list is still saved and both
                        // broadcasts still go out.
                        adapter.addVideo(0, outputPath, outputFile);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    notificationHelper.saveVideoItems();
                    final Intent broadCastIntent = new Intent("BROAD_CAST_ACTION");
                    broadCastIntent.putExtra("UPDATE_VIDEOS", "FROM_SERVICE");
                    broadCastIntent.putExtra("Btn_State", false);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(broadCastIntent);

                    // Asks the receiver to show its dialog for the finished file, passed as the
                    // output path.
                    Intent intent1 = new Intent("PERMISSION_CLASS_BR_RECIEVER");
                    intent1.putExtra("SELECTOR", "SHOW_DIALOGE");
                    intent1.putExtra("DISPLAY_URI", outputPath);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent1);

                    Intent simpleNotification = new Intent(notificationHelper.context, NotificationService.class);
                    simpleNotification.setAction("SIMPLE_MODE_NOTIFICATION");
                    notificationHelper.context.startService(simpleNotification);

                    // stopSelf leads to onDestroy, which releases the recorder.
                    stopSelf();
                    break;
            }
        }
        return START_STICKY;
    }

    @Override
    @SuppressLint("NewApi")
    public void onDestroy() {
        super.onDestroy();
        // mediaRecorder is null if START never ran or ProjectionCallback already released it.
        if (mediaRecorder != null) mediaRecorder.release();

    }

    /**
     * Both branches create the display and then start the recorder; only the first also obtains a
     * projection and registers the stop callback.
     */
    public void startRecording() {

        if (mediaProjection == null) {
            projectionCallback = new ProjectionCallback();
            mediaProjection = projectionManager.getMediaProjection(resultCode, projectionData);
            // The callback is registered before createVirtualDisplay, as recent platform versions
            // require; a null handler delivers it on the calling thread's looper.
            mediaProjection.registerCallback(projectionCallback, null);
            try {
                // The display must exist before start so mirrored frames reach the recorder's
                // surface from the first frame.
                virtualDisplay = createVirtualDisplay();
            } catch (Exception e) {
                Log.e("MYAPP", "exception", e);
                onRecordingFailed();
                return; // everything is torn down, so the recorder is not started
            }
            try {
                // A start failure also routes to onRecordingFailed, which releases the display
                // just created.
                mediaRecorder.start();
            } catch (Exception e) {
                Log.e("MYAPP", "exception", e);
                onRecordingFailed();
            }
        } else {
            try {
                virtualDisplay = createVirtualDisplay();
            } catch (Exception e) {
                Log.e("MYAPP", "exception", e);
                onRecordingFailed();
                return; // everything is torn down, so the recorder is not started
            }
            try {
                mediaRecorder.start();
            } catch (Exception e) {
                Log.e("MYAPP", "exception", e);
                onRecordingFailed();
            }
        }
    }

    public final VirtualDisplay createVirtualDisplay() {

        // The package name serves as the display name, and AUTO_MIRROR fills the otherwise empty
        // virtual display with the main screen.
        return mediaProjection.createVirtualDisplay(getPackageName(), videoWidth, videoHeight, screenDensity, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mediaRecorder.getSurface(), null, null);
    }

    public final void onRecordingFailed() {
        // The Handler binds to the calling thread's looper, and the toast is shown from a post on
        // it.
        Handler handler = new Handler();
        handler.post(
                new Runnable() {
                    public void run() {
                        Toast.makeText(DirectServicesCall.this, "Failed to record", Toast.LENGTH_SHORT).show();
                    }
                }
        );
        final Intent broadCastIntent = new Intent("BROAD_CAST_ACTION");
        // "FAILED" with button state false lets receivers restore the idle UI.
        broadCastIntent.putExtra("UPDATE_VIDEOS", "FAILED");
        broadCastIntent.putExtra("Btn_State", false);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadCastIntent);

        resetBubbleTimer();
        // Teardown comes before stopSelf so display, recorder and projection are freed even if the
        // service lingers.
        stopRecording();
        stopSelf();
    }

    @SuppressLint("NewApi")
    public final void stopRecording() {
        // Validates and stops the recording if the record has been started
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }

        if (mediaRecorder != null) {
            // Cleared so errors raised while stopping no longer reach RecorderErrorListener.
            mediaRecorder.setOnErrorListener(null);

            try {
                // Stop the recorder
                mediaRecorder.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

            // Reset recording object
            mediaRecorder.reset();
        }

        if (mediaProjection != null) {
            // Unregistering before stop keeps ProjectionCallback.onStop from running for this
            // deliberate stop and releasing the recorder a second time.
            mediaProjection.unregisterCallback(projectionCallback);
            mediaProjection.stop();
            mediaProjection = null;
        }
    }

    /**
     * Runs only when the projection ends without stopRecording, since stopRecording unregisters
     * this callback first.
     */
    public class ProjectionCallback extends MediaProjection.Callback {
        @Override
        public void onStop() {
            // Stops and releases the recorder but leaves the virtual display allocated until
            // stopRecording or prepareRecorder releases it.
            mediaRecorder.stop();
            mediaRecorder.release();
            mediaRecorder = null; // a later STOP then has no recorder left to stop or reset
            mediaProjection = null;
            super.onStop();
        }
    }

    public final void resetBubbleTimer() {
        // Sends "RESET_BUBBLE_TIMER" to MFloatingServices; used on STOP, on failure and from the
        // dialog's Leave button.
        Intent bubbleIntent = new Intent(this,MFloatingServices.class);
        bubbleIntent.setAction("RESET_BUBBLE_TIMER");
        startService(bubbleIntent);
    }
}
