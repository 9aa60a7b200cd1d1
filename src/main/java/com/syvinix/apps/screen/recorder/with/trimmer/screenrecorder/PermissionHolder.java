/*
 * Runs as a transparent activity that turns incoming intents into screen-recording and screenshot
 * work. onCreate reads the recording preferences and display metrics into public fields, creates
 * the output folders, then acts on the intent's action. Start asks for microphone permission and
 * then screen-capture consent. Stop, pause and resume forward actions to DirectServicesCall, and
 * the screenshot action reserves a file and asks for consent. onActivityResult receives that
 * consent: for video it probes the microphone, runs CountDownService for the countdown, then hands
 * the token and the computed sizes and bitrates to DirectServicesCall through
 * startRecordingService. A local broadcast receiver, registered in onCreate and removed in
 * onDestroy, later shows the finished-video dialog or a screenshot flash.
 */
package com.syvinix.apps.screen.recorder.with.trimmer.screenrecorder;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.SparseIntArray;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;

import app.video.actions.CountDownStartListener;
import app.video.actions.MediaItem;
import app.video.actions.NotificationHelper;
import app.video.actions.PreviewAnimatorListener;

import com.google.android.material.snackbar.Snackbar;
import com.syvinix.apps.screenrecorder.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

/**
 * Most fields are public and filled once in onCreate; later callbacks and startRecordingService
 * read them, so they carry the settings that were in force when this instance was created.
 */
public class PermissionHolder extends Activity implements View.OnClickListener
{

    /**
     * Request codes let onActivityResult and onRequestPermissionsResult tell the video consent,
     * the screenshot consent and the microphone request apart, so the three values must stay
     * distinct.
     */
    private static final int REQUEST_MEDIA_PROJECTION_VIDEO = 1000;
    private static final int REQUEST_MEDIA_PROJECTION_SCREENSHOT = 21;
    private static final int REQUEST_PERMISSION_CODE = 1001;

    public int screenDensity;
    public DisplayMetrics displayMetrics;
    public MediaProjectionManager projectionManager;
    /**
     * Output frame size, set by the resolution switch in onCreate; both stay 0 if the stored
     * resolution matches no case or rotationDegrees is neither 90 nor 180.
     */
    public int videoWidth;
    public int videoHeight;
    public int audioBitrate;
    /**
     * Fixed choices are multiplied by 8, so "2 Mbps" gives 2,000,000 × 8 = 16,000,000; with "Auto"
     * the resolution switch supplies the value instead.
     */
    public int videoBitrate;
    /**
     * displayUri starts as the absolute path of the reserved video file and is replaced by the
     * DISPLAY_URI extra of a SHOW_DIALOGE broadcast; shotUri is the absolute path of the reserved
     * screenshot file.
     */
    public String displayUri, orientationSetting, fpsSetting, bitrateSetting, resolutionSetting, shotUri;
    public int screenWidth;
    public int screenHeight;
    public boolean enabledFlag;
    public SharedPreferences prefs;
    public ArrayList<MediaItem> mediaItems;
    /**
     * Used as a mode flag rather than an angle: only 90 and 180 are assigned, and the resolution
     * switch reads 90 as a wide frame and 180 as a tall one; it stays 0 if the orientation
     * preference matches no case.
     */
    public int rotationDegrees;
    public boolean previewEnabled;
    public int frameRate;
    public boolean audioEnabled;
    public int audioChannels;
    public int navBarResId;
    public File videosDir, screenShotsDir, videoFile, shotFile;
    public int screenOrientation;
    /**
     * Keys are the Surface rotation constants 0 to 3 and values are degrees, for example
     * ROTATION_90 maps to 0 and ROTATION_270 to 180.
     */
    public static final SparseIntArray ORIENTATION_MAP = new SparseIntArray();

    static {
        ORIENTATION_MAP.append(Surface.ROTATION_0, 90);
        ORIENTATION_MAP.append(Surface.ROTATION_90, 0);
        ORIENTATION_MAP.append(Surface.ROTATION_180, 270);
        ORIENTATION_MAP.append(Surface.ROTATION_270, 180);
    }

    public NotificationHelper previewController;
    public boolean recordControls;
    /**
     * Lets the layout extend under the status and navigation bars; onCreate applies these flags
     * together with a transparent status bar.
     */
    public int systemUiFlags = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
    public ImageView imageView;
    public Dialog dialog;

    /**
     * Static, so every instance shares the value set by the latest onCreate; after consent the
     * start is delayed by countdownSeconds × 1000 ms, e.g. "5 sec" gives 5000 ms.
     */
    public static int countdownSeconds = 0;
    public RelativeLayout rootLayout;
    /**
     * True only when the platform's config_showNavigationBar resource exists and is true; it
     * decides whether the two smallest resolutions grow by the bar height.
     */
    public boolean hasNavigationBar;
    public int displayRotation;
    public View decorView;
    public Handler mainHandler;
    /**
     * True when the bitrate preference is "Auto"; the resolution switch then picks videoBitrate.
     * An unmatched stored string leaves it false and videoBitrate at 0.
     */
    public boolean bitrateAuto;
    public String countdownSetting;


    /**
     * Handles local broadcasts sent on "PERMISSION_CLASS_BR_RECIEVER" for as long as the activity
     * exists; each intent must carry a SELECTOR extra, or requireNonNull throws inside onReceive.
     */
    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent) {

            String key = Objects.requireNonNull(intent.getStringExtra("SELECTOR"));

            switch (key) {
                case "SHOW_DIALOGE":
                    displayUri = intent.getStringExtra("DISPLAY_URI");
                    // The preview preference is read on each broadcast instead of being cached, so
                    // a change made while the activity is open takes effect; true skips the dialog
                    // and closes the activity.
                    previewEnabled = prefs.getBoolean(getString(R.string.recdPreview_key), false);
                    if (!previewEnabled) {
                        previewController.showDialog(displayUri);
                    } else {
                        finish();
                    }
                    break;

                case "SHOW_EFFECT":
                    // This local shadows the shotUri field, so the flash works on the broadcast's
                    // path while the field keeps the path reserved in onCreate.
                    String shotUri = intent.getStringExtra("SHOT_URI");
                    imageView = findViewById(R.id.shot_effect_iv);

                    // Fades the overlay image in from transparent to opaque over 400 ms, starting
                    // slowly and speeding up.
                    ObjectAnimator mAlphaAnimator = ObjectAnimator.ofFloat(imageView, View.ALPHA, 0, 1);
                    mAlphaAnimator.setDuration(400);
                    mAlphaAnimator.setInterpolator(new AccelerateInterpolator());

                    ObjectAnimator mAnimatorScaleX = ObjectAnimator.ofFloat(imageView, View.SCALE_X, 0, 1);
                    mAnimatorScaleX.setDuration(400);
                    mAnimatorScaleX.setInterpolator(new AccelerateInterpolator());

                    ObjectAnimator mAnimatorScaleY = ObjectAnimator.ofFloat(imageView, View.SCALE_Y, 0, 1);
                    mAnimatorScaleY.setDuration(400);
                    mAnimatorScaleY.setInterpolator(new AccelerateInterpolator());

                    ObjectAnimator.ofFloat(imageView, "pivotX", new float[]{imageView.getWidth() / 2});
                    ObjectAnimator.ofFloat(imageView, "pivotY", new float[]{imageView.getHeight() / 2});

                    AnimatorSet animatorSet = new AnimatorSet();

                    // The listener gets this activity and the broadcast's screenshot path; its
                    // callbacks fire as the set runs, and only the alpha animator is added to the
                    // set.
                    animatorSet.addListener(new PreviewAnimatorListener(PermissionHolder.this, shotUri));
                    animatorSet.play(mAlphaAnimator);
                    animatorSet.start();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Creates an empty .mp4 in videosDir named by local time to the second (yyyyMMdd_HHmmss),
     * records its path, then asks for screen-capture consent. The user's answer arrives in
     * onActivityResult under REQUEST_MEDIA_PROJECTION_VIDEO. Requires videosDir and
     * projectionManager, so it must run after onCreate has set them.
     */
    private void startScreenCapture()
    {
        videoFile = new File(videosDir, new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".mp4");
        OutputStream outputStream = null;

        try {
            outputStream = new FileOutputStream(videoFile);
            // Updated only when the file could be opened; on failure displayUri keeps its earlier
            // value, and that value is what gets saved below.
            displayUri = videoFile.getAbsolutePath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Remember the output file and its path
        PreferenceManager.getDefaultSharedPreferences(this)
                .edit()
                .putString("FILE", String.valueOf(videoFile))
                .putString("VIDEO_URI", displayUri)
                .apply();
        // The stream exists only to create the empty file, so it is flushed and closed at once;
        // each step catches its own IOException so a failed flush still reaches close.
        if (outputStream != null) {
            try {
                outputStream.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The system consent screen replies through onActivityResult; a refusal arrives as
        // RESULT_CANCELED.
        Intent cap_intent = projectionManager.createScreenCaptureIntent();
        startActivityForResult(cap_intent, REQUEST_MEDIA_PROJECTION_VIDEO);
    }

    /**
     * Both blocks check requestCode and resultCode together, so a request code with any other
     * result, such as a custom code, is ignored and the activity stays open.
     */
    @Override
    public void onActivityResult(int requestCode, final int resultCode, final Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        /***************************************** video capture ***********************************/
        if (requestCode == REQUEST_MEDIA_PROJECTION_VIDEO && resultCode == Activity.RESULT_OK) {
            // Probes the microphone: audioSupported ends true only if a fresh 44100 Hz mono
            // AudioRecord starts out stopped and then reaches the recording state after
            // startRecording. The finally block releases the recorder even if a call throws.
            boolean audioSupported = false;

            AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_DEFAULT, 44100);
            try {
                if (audioRecord.getRecordingState()==AudioRecord.RECORDSTATE_STOPPED) audioSupported = true;
                audioRecord.startRecording();
                if (audioRecord.getRecordingState()!=AudioRecord.RECORDSTATE_RECORDING) {
                    audioSupported = false;
                    audioRecord.stop();
                }
                audioRecord.stop();
            }finally {
                audioRecord.release();
                audioRecord = null;
            }

            // A failed probe shows a non-cancelable error dialog instead of the countdown; its
            // continue button's CountDownStartListener is handed the consent result code and data,
            // so the token is kept for starting later from there.
            if (!audioSupported) {
                Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.error_recorder_dialoge);
                dialog.setCancelable(false);
                Window dialogWindow = dialog.getWindow();
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialog.getWindow().setAttributes(lp);
                final Button continueExp = dialog.findViewById(R.id.error_continue);
                continueExp.setOnClickListener(new CountDownStartListener(this, resultCode, data, dialog));
                dialog.show();
            } else {
                // The countdown service gets the duration and the controls flag; the delayed
                // runnable stops it after countdownSeconds seconds. With "Off" the delay is 0, so
                // the runnable still runs on a later pass of the main looper, not inline.
                Intent countIntent = new Intent(this, CountDownService.class);
                countIntent.putExtra("COUNTDOWN_DURATION", countdownSeconds);
                countIntent.putExtra("ISRECCONTROLS", recordControls);
                startService(countIntent);
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(PermissionHolder.this, CountDownService.class);
                        stopService(intent);
                        // Passes the audioEnabled preference, not the probe result; the probe only
                        // decides whether the error dialog appears first.
                        startRecordingService(resultCode, data, audioEnabled);
                        finish();
                    }
                }, countdownSeconds * 1000);
            }
        } else if (requestCode == REQUEST_MEDIA_PROJECTION_VIDEO && resultCode == Activity.RESULT_CANCELED) {
            // Refused video consent stops DirectServicesCall and closes the activity, so no
            // recording starts.
            Intent intent = new Intent(this, DirectServicesCall.class);
            stopService(intent);
            finish();
        }
        /*********************************************************************************************/

        /****************************************** screen shot capture ******************************/
        if (requestCode == REQUEST_MEDIA_PROJECTION_SCREENSHOT && resultCode == Activity.RESULT_OK) {
            /*Start Service for Screen shot */
            Intent hideBubble = new Intent(this, MFloatingServices.class);
            // Asks MFloatingServices, through the HIDE_BUBBLE action, to hide its bubble; that
            // request is sent before ScreenShotService is started.
            hideBubble.putExtra("ISRECCONTROLS", recordControls);
            hideBubble.setAction("HIDE_BUBBLE");
            startService(hideBubble);
            // ScreenShotService receives the result code, the consent data and the shotUri
            // reserved in onCreate. This branch does not finish the activity, so the receiver
            // stays registered for a later SHOW_EFFECT broadcast.
            Intent intent = new Intent(this, ScreenShotService.class);
            intent.putExtra("PermissionHolder.SHOT_RESULT_DATA", resultCode);
            intent.putExtra("PermissionHolder.SHOT_EXTRA_DATA", data);
            intent.putExtra("SHOT_URI", shotUri);
            startService(intent);

        } else if (requestCode == REQUEST_MEDIA_PROJECTION_SCREENSHOT && resultCode == Activity.RESULT_CANCELED) {
            // Refused screenshot consent stops ScreenShotService and closes the activity.
            Intent intent = new Intent(this, ScreenShotService.class);
            stopService(intent);
            finish();
        }
        /*********************************************************************************************/
    }

    /**
     * Order matters here: prefs, previewController and hasNavigationBar must exist before the
     * resolution switch; rotationDegrees and bitrateAuto must be set before it reads them; the
     * folders must exist before the action dispatch, which may create files in them.
     */
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(systemUiFlags);
        setContentView(R.layout.activity_permission_holder);
        rootLayout = findViewById(R.id.permissio_root);
        mainHandler = new Handler(getMainLooper());
        previewController = new NotificationHelper(this);
        // The helper gets the current mediaItems reference. Here it is used only
        // to show the finished-video dialog and to read the navigation bar height.
        previewController.gridItems = mediaItems;
        // getIdentifier returns 0 when the resource is missing, and the > 0 test then keeps
        // hasNavigationBar false without reading the boolean.
        navBarResId = getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        hasNavigationBar = navBarResId > 0 && getResources().getBoolean(navBarResId);
        rootLayout.setOnClickListener(this);
        projectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        /* setting values */
        displayMetrics = new DisplayMetrics();
        // getRealMetrics reports the full display size, including areas covered by system bars, so
        // screenWidth and screenHeight are the panel's pixel size in its current rotation.
        getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        displayRotation = getWindowManager().getDefaultDisplay().getRotation();
        screenDensity = displayMetrics.densityDpi;
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        // Traced example: "Landscape" while the configuration is portrait gives 180, and
        // "Landscape" in landscape gives 90; "Auto" always gives 90.
        orientationSetting = prefs.getString(getString(R.string.orient_key), "Auto");
        switch (orientationSetting) {
            case "Auto":
                rotationDegrees = 90;
                break;
            case "Portrait":
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    rotationDegrees = 90;
                } else {
                    rotationDegrees = 180;
                }
                break;
            case "Landscape":
                if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                    rotationDegrees = 90;
                } else {
                    rotationDegrees = 180;
                }
                break;

        }
        screenOrientation = ORIENTATION_MAP.get((displayRotation + 90));
        audioEnabled = prefs.getBoolean(getString(R.string.enableAudio), true);
        recordControls = prefs.getBoolean(getString(R.string.recControls_key), false);
        // An unmatched stored string leaves frameRate at its default of 0.
        fpsSetting = prefs.getString(getString(R.string.fps_key), "Auto");
        switch (fpsSetting) {
            case "Auto":
                frameRate = 30;
                break;
            case "15 FPS":
                frameRate = 15;
                break;
            case "25 FPS":
                frameRate = 25;
                break;
            case "30 FPS":
                frameRate = 30;
                break;
            case "48 FPS":
                frameRate = 48;
                break;
            case "50 FPS":
                frameRate = 50;
                break;
            case "60 FPS":
                frameRate = 60;
                break;
        }
        bitrateSetting = prefs.getString(getString(R.string.rate_key), "Auto");
        switch (bitrateSetting) {
            case "Auto":
                bitrateAuto = true;
                // later will change in Switch case with resolutionset
                break;
            case "16 Mbps":
                // 16,000,000 × 8 = 128,000,000, well inside int range; the largest choice,
                // 23,100,000 × 8 = 184,800,000, equals the automatic 4K value below.
                videoBitrate = 16000000 * 8;
                bitrateAuto = false;
                break;
            case "14 Mbps":
                videoBitrate = 14000000 * 8;
                bitrateAuto = false;
                break;
            case "12 Mbps":
                videoBitrate = 12000000 * 8;
                bitrateAuto = false;
                break;
            case "10 Mbps":
                videoBitrate = 10000000 * 8;
                bitrateAuto = false;
                break;
            case "8 Mbps":
                videoBitrate = 8000000 * 8;
                bitrateAuto = false;
                break;
            case "6 Mbps":
                videoBitrate = 6000000 * 8;
                bitrateAuto = false;
                break;
            case "4 Mbps":
                videoBitrate = 4000000 * 8;
                bitrateAuto = false;
                break;
            case "2 Mbps":
                videoBitrate = 2000000 * 8;
                bitrateAuto = false;
                break;
            case "23 Mbps(Best With 4K)":
                videoBitrate = 23100000 * 8;
                bitrateAuto = false;
                break;
        }
        resolutionSetting = prefs.getString(getString(R.string.resol_key), "Auto");
        switch (resolutionSetting) {
            // "Auto" derives the frame from the real display size: with rotationDegrees 90 a 1080
            // × 2340 screen gives videoWidth 2340 and videoHeight 1080; with 180 it keeps 1080 ×
            // 2340.
            case "Auto":
                if (rotationDegrees == 90) {
                    videoWidth = screenHeight;
                    videoHeight = screenWidth;
                    if (bitrateAuto)
                        videoBitrate = 60416000;
                    audioBitrate = 2560000;
                    audioChannels = 2;

                } else if (rotationDegrees == 180) {
                    videoWidth = screenWidth;
                    videoHeight = screenHeight;
                    if (bitrateAuto)
                        videoBitrate = 60416000;
                    audioBitrate = 2560000;
                    audioChannels = 2;
                }

                break;
            case "3840x2160(4K)"://4K
                if (rotationDegrees == 90) {
                    videoWidth = 3840;
                    videoHeight = 2160;
                    if (bitrateAuto)
                        videoBitrate = 184800000;
                    audioBitrate = 2560000;
                    audioChannels = 2;
                } else if (rotationDegrees == 180) {
                    videoWidth = 2160;
                    videoHeight = 3840;
                    if (bitrateAuto)
                        videoBitrate = 184800000;
                    audioBitrate = 2560000;
                    audioChannels = 2;
                }
                break;
            case "2560x1440(2K)":
                if (rotationDegrees == 90) {
                    videoWidth = 2560;
                    videoHeight = 1440;
                    if (bitrateAuto)
                        videoBitrate = 83200000;
                    audioBitrate = 2560000;
                    audioChannels = 2;
                } else if (rotationDegrees == 180) {
                    videoWidth = 1440;
                    videoHeight = 2560;
                    if (bitrateAuto)
                        videoBitrate = 83200000;
                    audioBitrate = 2560000;
                    audioChannels = 2;
                }
                break;
            case "1920x1080":
                if (rotationDegrees == 90) {
                    videoWidth = 1920;
                    videoHeight = 1080;
                    if (bitrateAuto)
                        videoBitrate = 60416000;
                    audioBitrate = 2560000;
                    audioChannels = 2;
                } else if (rotationDegrees == 180) {
                    videoWidth = 1080;
                    videoHeight = 1920;
                    if (bitrateAuto)
                        videoBitrate = 60416000;
                    audioBitrate = 2560000;
                    audioChannels = 2;
                }
                break;
            case "1280x720":
                if (rotationDegrees == 90) {
                    videoWidth = 1280;
                    videoHeight = 720;
                    if (bitrateAuto)
                        videoBitrate = 24576000;
                    audioBitrate = 1536000;
                    audioChannels = 2;
                } else if (rotationDegrees == 180) {
                    videoWidth = 720;
                    videoHeight = 1280;
                    if (bitrateAuto)
                        videoBitrate = 24576000;
                    audioBitrate = 1536000;
                    audioChannels = 2;
                }
                break;
            case "854x480":
                if (rotationDegrees == 90) {
                    videoWidth = 864;
                    videoHeight = 480;
                    if (bitrateAuto)
                        videoBitrate = 12288000;
                    // When a navigation bar exists, its height is added to the long side, so with
                    // a 100-pixel bar the width 864 becomes 964.
                    if (hasNavigationBar) videoWidth += previewController.getNavigationBarHeight();
                    audioBitrate = 1024000;
                    audioChannels = 1;
                } else if (rotationDegrees == 180) {
                    videoWidth = 480;
                    videoHeight = 864;
                    if (hasNavigationBar) videoHeight += previewController.getNavigationBarHeight();
                    if (bitrateAuto)
                        videoBitrate = 12288000;
                    audioBitrate = 1024000;
                    audioChannels = 1;
                }
                break;
            case "640x360"://360P
                if (rotationDegrees == 90) {
                    videoWidth = 640;
                    videoHeight = 360;
                    // Same adjustment as above: a 100-pixel bar turns the 640 width into 740, or
                    // the 640 height into 740 when rotationDegrees is 180.
                    if (hasNavigationBar) videoWidth += previewController.getNavigationBarHeight();
                    if (bitrateAuto)
                        videoBitrate = 7168000;
                    audioBitrate = 1024000;
                    audioChannels = 1;
                } else if (rotationDegrees == 180) {
                    videoWidth = 360;
                    videoHeight = 640;
                    if (hasNavigationBar) videoHeight += previewController.getNavigationBarHeight();
                    if (bitrateAuto)
                        videoBitrate = 7168000;
                    audioBitrate = 1024000;
                    audioChannels = 2;
                }
                break;
        }
        // Because countdownSeconds is static, an unmatched stored string keeps whatever value a
        // previous instance left; the default "3 sec" gives 3.
        countdownSetting = prefs.getString(getString(R.string.countdown_key), "3 sec");
        switch (countdownSetting) {
            case "3 sec":
                countdownSeconds = 3;
                break;
            case "5 sec":
                countdownSeconds = 5;
                break;
            case "Off":
                countdownSeconds = 0;
                break;
            case "10 sec":
                countdownSeconds = 10;
                break;
        }
        /*Checking for Directories*/
        File rootDir = getApplicationContext().getExternalFilesDir(null);
        // Videos and ScreenShots sit under the app-specific external files folder; mkdir creates
        // one level only, which is enough because the root is created first.
        videosDir = new File(rootDir.getAbsolutePath() + "/Videos");
        screenShotsDir = new File(rootDir.getAbsolutePath() + "/ScreenShots");

        if (!rootDir.exists()) rootDir.mkdir();
        if (!videosDir.exists()) videosDir.mkdir();
        if (!screenShotsDir.exists()) screenShotsDir.mkdir();
        // An intent without an action does none of the work below, but the receiver is still
        // registered.
        String action = getIntent().getAction();

        if (action != null) {
            switch (action) {
                case "MYSERVICE.START":
                    // The microphone permission must be granted before capture. With a rationale
                    // the request waits for the Snackbar's ENABLE tap; either way the answer comes
                    // back in onRequestPermissionsResult, which starts the capture.
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
                            Snackbar.make(rootLayout, "Allow app to use system settings", Snackbar.LENGTH_SHORT)
                                    .setAction("ENABLE", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            ActivityCompat.requestPermissions(PermissionHolder.this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_PERMISSION_CODE);
                                        }
                                    }).show();
                        } else {
                            ActivityCompat.requestPermissions(PermissionHolder.this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_PERMISSION_CODE);
                        }
                    } else {
                        startScreenCapture();
                    }
                    break;

                case "MYSERVICE.STOP":
                    // Forwards the STOP action to DirectServicesCall; unlike pause and resume,
                    // this branch leaves the activity open.
                    Intent intent = new Intent(this, DirectServicesCall.class);
                    intent.setAction("com.example.recorder.screen.shottaker.videotrimmer.free.STOP");
                    startService(intent);
                    break;

                case "MYSERVICE.PAUSE":
                    // After forwarding PAUSE, a local BROAD_CAST_ACTION broadcast with
                    // UPDATE_VIDEOS set to TIMER_PAUSE tells its listeners about the pause; resume
                    // below does the same with TIMER_RESUME.
                    Intent pauseIntent = new Intent(this, DirectServicesCall.class);
                    pauseIntent.setAction("com.example.recorder.screen.shottaker.videotrimmer.free.PAUSE");
                    startService(pauseIntent);
                    Intent intent2 = new Intent("BROAD_CAST_ACTION");
                    intent2.putExtra("UPDATE_VIDEOS", "TIMER_PAUSE");
                    LocalBroadcastManager.getInstance(this)
                            .sendBroadcast(intent2);
                    finish();
                    break;

                case "MYSERVICE.RESUME":
                    Intent resumeIntent = new Intent(this, DirectServicesCall.class);
                    resumeIntent.setAction("com.example.recorder.screen.shottaker.videotrimmer.free.RESUME");
                    startService(resumeIntent);
                    Intent intent3 = new Intent("BROAD_CAST_ACTION");
                    intent3.putExtra("UPDATE_VIDEOS", "TIMER_RESUME");
                    LocalBroadcastManager.getInstance(this)
                            .sendBroadcast(intent3);
                    finish();
                    break;

                case "ImageFragment.TAKE_SCREENHOT_ACTION":
                    // The screenshot name uses local time to the second (yyyy_MM_dd_HH_mm_ss). Its
                    // path is saved under SHOTS_FILE before the file is opened, while shotUri is
                    // set only if opening succeeds.
                    shotFile = new File(screenShotsDir, new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.US).format(new Date()) + ".jpg");
                    SharedPreferences.Editor shared = PreferenceManager.getDefaultSharedPreferences(this).edit();
                    shared.putString("SHOTS_FILE", String.valueOf(shotFile));
                    shared.apply();
                    OutputStream outputStreamShot = null;
                    try {
                        outputStreamShot = new FileOutputStream(shotFile);
                        shotUri = shotFile.getAbsolutePath();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    if (outputStreamShot != null) {
                        try {
                            outputStreamShot.flush();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        try {
                            outputStreamShot.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Consent is requested under the screenshot request code, so onActivityResult
                    // routes the answer to ScreenShotService instead of the recorder.
                    Intent shot_intent = projectionManager.createScreenCaptureIntent();
                    startActivityForResult(shot_intent, REQUEST_MEDIA_PROJECTION_SCREENSHOT);
                    break;

            }
        }

        // Registered after the action dispatch and removed only in onDestroy, so the receiver
        // keeps listening while the activity waits for consent or the countdown.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(broadcastReceiver, new IntentFilter("PERMISSION_CLASS_BR_RECIEVER"));
    }

    /**
     * Packs the consent result and every computed setting into a START intent for
     * DirectServicesCall. The data argument is the consent intent returned by the capture request,
     * so this must only run after a RESULT_OK. The extra keys here are the names the service has
     * to read.
     */
    public void startRecordingService(int resultCode, Intent data, boolean isAudioEna)
    {
        Intent intent1 = new Intent(this, DirectServicesCall.class);
        intent1.putExtra("P_RESULT_CODE", resultCode);
        intent1.putExtra("P_EXTRA_DATA", data);
        intent1.putExtra("Is_Audio", isAudioEna);
        intent1.putExtra("S_Width", videoHeight);
        intent1.putExtra("S_Height", videoWidth);
        intent1.putExtra("S_Density", screenDensity);
        // File is Serializable, so this uses the Serializable overload of putExtra.
        intent1.putExtra("File", videoFile);
        intent1.putExtra("V_Address", displayUri);
        intent1.putExtra("A_Brate", audioBitrate);
        intent1.putExtra("F_Rate", frameRate);
        intent1.putExtra("V_Bitrate", videoBitrate);
        intent1.putExtra("S_Orientation", screenOrientation);
        intent1.putExtra("A_Channel", audioChannels);
        intent1.putExtra("ISRECCONTROLS", recordControls);
        intent1.putExtra("SCREEN_HEIGHT", screenHeight);
        intent1.putExtra("SCREEN_WIDHT", screenWidth);
        intent1.setAction("com.example.recorder.screen.shottaker.videotrimmer.free.START");
        startService(intent1);
    }

    @Override
    public void onClick(View v)
    {
        // Touching the full-screen root layout, whose listener is set in onCreate, finishes the
        // activity; crosDialoge closes it the same way.
        int id = v.getId();
        switch (id) {
            case R.id.crosDialoge:
            case R.id.permissio_root:
                finish();
                break;
        }

    }

    @Override
    public void onDestroy()
    {
        // Matches the registration at the end of onCreate; broadcasts sent after this point no
        // longer reach the receiver.
        super.onDestroy();
        LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(broadcastReceiver);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, final int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case REQUEST_PERMISSION_CODE:{
                // Only one permission may have been requested, so check every result
                boolean allGranted = grantResults.length > 0;
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) allGranted = false;
                }
                if (allGranted){
                    startScreenCapture();
                }else{
                    // On denial, the ENABLE action asks again for both WRITE_EXTERNAL_STORAGE and
                    // RECORD_AUDIO under the same code, so this method handles the answer again
                    // and needs every result granted before capture starts.
                    Snackbar.make(rootLayout, "Allow app to use system settings", Snackbar.LENGTH_SHORT)
                            .setAction("ENABLE", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ActivityCompat.requestPermissions(PermissionHolder.this,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                    Manifest.permission.RECORD_AUDIO},
                                            REQUEST_PERMISSION_CODE);
                                }
                            })
                            .show();
                }
            }
        }
    }
}
