/*
 * Main screen: it shows banner and interstitial ads, an audio switch stored in the default
 * preferences, a start/stop recording tile and a settings tile. On creation it uses
 * NotificationHelper to label the tile by whether recording is running, and starts
 * NotificationService in rest mode when it is not. It then either shows a dialog asking for
 * overlay permission or starts MFloatingServices if that service is not already running. Starting
 * and stopping a recording go through PermissionHolder with MYSERVICE.START or MYSERVICE.STOP.
 * When an interstitial is loaded it is shown first, and the action continues once the ad is
 * dismissed.
 */
package com.syvinix.apps.screen.recorder.with.trimmer.screenrecorder;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.LoadAdError;
import app.video.actions.NotificationHelper;
import app.video.actions.OverlayRequestListener;
import app.video.actions.DismissDialogClickListener;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.syvinix.apps.screenrecorder.R;

public class ScrRecMain extends AppCompatActivity {

    /**
     * "mySharedPrefs" is a separate file from the default preferences that hold the audio choice;
     * onActivityResult writes IS_NOT_OVERLAY here.
     */
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;

    public NotificationHelper recorder;

    public TextView statusText;
    public ImageView statusIcon;
    public SwitchCompat audioSwitch;
    /**
     * Null while no ad is loaded and again once it has been shown. That way each ad is shown at
     * most once, and both tiles act directly when it is null.
     */
    public InterstitialAd interstitialAd;

    /**
     * Loading is asynchronous, and the callback sets the field later. A failure leaves it null, so
     * a tap before loading finishes skips the ad.
     */
    public final void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, this.getString(R.string.interes_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                Log.i("TAG", adError.getMessage());
                interstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
                Log.i("TAG", "onAdLoaded");
            }


        });


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_src_rec_main);

        loadAd();

        AdView mAdView;
        mAdView = this.findViewById(R.id.adViewrecg);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        audioSwitch = findViewById(R.id.switchAudio);
        // Each toggle is saved at once under the enableAudio key; apply writes to disk in the
        // background.
        audioSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceManager
                        .getDefaultSharedPreferences(getApplicationContext()).edit().
                        putBoolean(getString(R.string.enableAudio), isChecked).
                        apply();
            }
        });


        final RelativeLayout startRecording = this.findViewById(R.id.rlScrRecord);
        statusText = this.findViewById(R.id.tvLLstartstop);
        statusIcon = this.findViewById(R.id.ivLLstartstop);
        recorder = new NotificationHelper(this);

        // The tile's label and icon show whether recording is already running when the screen
        // opens.
        if (recorder.isServiceRunning()) {
            statusText.setText(R.string.stop_recording);
            statusIcon.setImageResource(R.drawable.stop_icon);
        } else {
            statusText.setText(R.string.start_recording);
            statusIcon.setImageResource(R.drawable.play_icon);
        }


        final RelativeLayout settings = this.findViewById(R.id.rlSettings);

        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The callback is registered before show. On display the field is cleared; on
                // dismissal Settings opens and a new ad is requested. Settings therefore opens
                // only after the ad closes.
                if (interstitialAd != null) {
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdShowedFullScreenContent() {
                            interstitialAd = null;
                            Log.d("TAG", "The ad was shown.");
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {


                            Intent settingIntent = new Intent(ScrRecMain.this, SettingsActivityG.class);
                            startActivity(settingIntent);
                            ScrRecMain.reloadAd(ScrRecMain.this);
                        }
                    });
                    interstitialAd.show(ScrRecMain.this);

                } else {
                    Intent settingIntent = new Intent(ScrRecMain.this, SettingsActivityG.class);
                    startActivity(settingIntent);
                    loadAd();
                }
            }


        });

        // Show the rest mode notification when not recording
        if (!recorder.isServiceRunning()) {
            Intent notificationIntent = new Intent(recorder.context, NotificationService.class);
            notificationIntent.setAction("SIMPLE_MODE_NOTIFICATION");
            recorder.context.startService(notificationIntent);
        }

        int navBarResId = getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        if (navBarResId > 0) {
            getResources().getBoolean(navBarResId);
        }

        // Both the preferences and their editor are set up here, before any overlay result can
        // reach onActivityResult.
        this.prefs = getSharedPreferences("mySharedPrefs", MODE_PRIVATE);
        this.prefsEditor = prefs.edit();

        if (!Settings.canDrawOverlays(ScrRecMain.this)) {
            final Dialog dialog = new Dialog(ScrRecMain.this);

            // The title bar is removed only below API 23. requestWindowFeature must be called
            // before setContentView.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            }

            dialog.setContentView(R.layout.request_overlay_diag);

            Button allow = dialog.findViewById(R.id.btnAllow);
            Button cancel = dialog.findViewById(R.id.btnCancel);
            // Allow and Cancel each get this activity and the dialog. The permission request
            // itself is made by requestOverlayPermission.
            allow.setOnClickListener(new OverlayRequestListener(ScrRecMain.this, dialog));
            cancel.setOnClickListener(new DismissDialogClickListener(ScrRecMain.this, dialog));

            dialog.show();
        }  else {



            // The floating service is found by class name among running services. From API 26 on,
            // getRunningServices still lists the caller's own services, which is all this check
            // needs.
            boolean isServiceRunning = false;
            ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (MFloatingServices.class.getName().equals(service.service.getClassName())) {
                    isServiceRunning = true;
                    break;
                }
            }
            if (!isServiceRunning) {
                Intent floatingServiceIntent = new Intent(ScrRecMain.this, MFloatingServices.class);
                floatingServiceIntent.setAction("START_FLOATING_SERVICE");
                // This action reaches the START_FLOATING_SERVICE case in MFloatingServices.
                startService(floatingServiceIntent);
            }

        }





        startRecording.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // One intent is built here, and each branch sets its own action on it.
                final Intent holderIntent = new Intent(ScrRecMain.this, PermissionHolder.class);
                // If recording is running, the tap stops it and the label goes back to start at
                // once, without waiting for the stop to finish.
                if (!recorder.isServiceRunning()) {

                    if (interstitialAd != null) {
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // The recording starts only after the ad is dismissed, and a new
                                // ad is then requested.
                                ScrRecMain.startRecording(ScrRecMain.this, holderIntent);

                                loadAd();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                interstitialAd = null;
                                Log.d("TAG", "The ad was shown.");
                            }
                        });
                        interstitialAd.show(ScrRecMain.this);

                    } else {

                        ScrRecMain.startRecording(ScrRecMain.this, holderIntent);
                        loadAd();
                    }


                } else {

                    holderIntent.setAction("MYSERVICE.STOP");
                    startActivity(holderIntent);
                    statusText.setText(R.string.start_recording);
                    statusIcon.setImageResource(R.drawable.play_icon);
                }


            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();
        // The switch shows the stored audio choice (on unless Settings turned it off), also on the
        // way back from Settings, so that startRecording saves that choice again.
        audioSwitch.setChecked(PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.enableAudio), true));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The list's start toggle asks through this activity; its handler takes the answer.
        getSupportFragmentManager().findFragmentById(R.id.videos_fragment_container)
                .onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Static entry point used from the ad callback to request the next interstitial.
     */
    public static void reloadAd(ScrRecMain main) {
        main.loadAd();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 992 is the request code used by requestOverlayPermission. On RESULT_OK, IS_NOT_OVERLAY
        // is stored as false.
        if (requestCode == 992) {
            if (resultCode == RESULT_OK) {
                prefsEditor.putBoolean("IS_NOT_OVERLAY", false);
                prefsEditor.apply();
                prefsEditor.commit();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * The switch state is saved before the start request goes out, so the value stored is the one
     * in effect when recording starts. The label and icon change to stop straight away.
     */
    public static void startRecording(ScrRecMain main, Intent intent) {
        PreferenceManager
                .getDefaultSharedPreferences(main.getApplicationContext()).edit().
                putBoolean(main.getString(R.string.enableAudio), main.audioSwitch.isChecked()).
                apply();
        intent.setAction("MYSERVICE.START");
        main.startActivity(intent);
        main.statusText.setText(R.string.stop_recording);
        main.statusIcon.setImageResource(R.drawable.stop_icon);
    }

    public static void requestOverlayPermission(ScrRecMain main) {
        // The settings page opens only on API 23 and later, and only while permission is missing.
        // Its result returns to onActivityResult with code 992.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(main)) {
            main.startActivityForResult(
                    new Intent(
                            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + main.getPackageName())), 992);
        }
    }

}
