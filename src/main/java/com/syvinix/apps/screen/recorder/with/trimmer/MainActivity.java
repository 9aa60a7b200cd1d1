/*
 * Main menu screen of the recorder app. It applies a stored interface language, asks for a
 * language on the first launch, requests camera, audio and storage permissions, and after one
 * second offers an overlay-permission dialog. Four tiles route through onClick to the screen
 * recorder, the saved-recordings gallery, a voice recorder or the camera, and the gallery and
 * recorder tiles first show an interstitial ad when one is loaded. loadInterstitialAd fills the
 * shared interstitialAd field asynchronously, onClick consumes it, and the ad callbacks clear and
 * reload it, so each loaded ad is shown at most once. setAppLanguage writes the language that
 * onCreate reads back after each recreate.
 */
package com.syvinix.apps.screen.recorder.with.trimmer;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import app.ui.gallery.OverlayAllowListener;
import app.ui.gallery.OverlayCancelListener;
import com.syvinix.apps.screen.recorder.with.trimmer.screenrecorder.ScrRecMain;
import com.syvinix.apps.screenrecorder.R;

import java.util.Locale;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Tile layouts that onCreate looks up; each has this activity as its click listener, so all
     * taps arrive in onClick.
     */
    public RelativeLayout screenRecLayout, savedRecordingsLayout, voiceRecorderLayout, phoneCameraLayout;
    /**
     * Last loaded interstitial, or null while none is ready. The load callback sets it, and it is
     * cleared when an ad is shown or fails to load.
     */
    public InterstitialAd interstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The language chosen earlier is applied before the bar's title and the layout are set;
        // with none stored, the system language stays.
        String storedLanguage = getSharedPreferences("Settings", MODE_PRIVATE).getString("My_Lang", null);
        if (storedLanguage != null) {
            setAppLanguage(this, storedLanguage);
        }
        setTitle(R.string.app_name);

        setContentView(R.layout.activity_main);
        // RanBefore lives in this activity's own preferences file, separate from the "Settings"
        // file that holds the language.
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        boolean ranBefore = prefs.getBoolean("RanBefore", false);
        if (!ranBefore) {
            // first time
            SharedPreferences.Editor editor = prefs.edit();
            // The flag is committed synchronously before the dialog opens, so the recreate
            // triggered by picking a language finds it set and does not show the dialog again.
            editor.putBoolean("RanBefore", true);
            editor.commit();
        }
        if (!ranBefore) {
            showLanguageDialog();
        }
        // Kept in a field so onDestroy can cancel the delayed overlay check posted below.
        handler = new Handler();

        // Runtime permission checks exist from API 23. All three permissions are requested
        // together under request code 1 whenever any one of them is missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.RECORD_AUDIO)
                    == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("TAG", "Permission is granted");
            } else {
                Log.v("TAG", "Permission is revoked");
                androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v("TAG", "Permission is granted");
        }

        AdRequest adRequest = new AdRequest.Builder().build();
        AdView mAdView = findViewById(R.id.banner);
        mAdView.loadAd(adRequest);

        // Starts fetching the first interstitial so it may be ready when a tile is tapped; until
        // its callback runs, taps go straight to the target screen.
        loadInterstitialAd();

        screenRecLayout = findViewById(R.id.rlScreenRec);
        screenRecLayout.setOnClickListener(this);

        savedRecordingsLayout = findViewById(R.id.rlSavedRecordings);
        savedRecordingsLayout.setOnClickListener(this);

        voiceRecorderLayout = findViewById(R.id.rlOpenVoiceRecorder);
        voiceRecorderLayout.setOnClickListener(this);

        phoneCameraLayout = findViewById(R.id.rlOpenPhoneCamera);
        phoneCameraLayout.setOnClickListener(this);

        Handler h = handler;
        // After 1000 ms, if the app may not draw over other apps, shows a custom dialog whose
        // Allow and Cancel buttons use listeners that receive both this activity and the dialog.
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    if (!Settings.canDrawOverlays(MainActivity.this)) {
                        // ask the user to allow drawing over other apps
                        MainActivity activity = MainActivity.this;
                        Dialog dialog = new Dialog(activity);
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        }
                        dialog.setContentView(R.layout.request_overlay_diag);
                        Button allowButton = (Button) dialog.findViewById(R.id.btnAllow);
                        Button cancelButton = (Button) dialog.findViewById(R.id.btnCancel);
                        allowButton.setOnClickListener(new OverlayAllowListener(activity, dialog));
                        cancelButton.setOnClickListener(new OverlayCancelListener(activity, dialog));
                        dialog.show();
                    }
                }
            }
        }, 1000);

        prefsprivacy = getBaseContext().getSharedPreferences("privacy",
                MODE_PRIVATE);

        // On the first run, isfirsttime is flipped to false and showprivacy is set to true, both
        // with synchronous commits.
        if (prefsprivacy.getBoolean("isfirsttime", true)) {
            prefsprivacy.edit().putBoolean("isfirsttime", false).commit();
            prefsprivacy.edit().putBoolean("showprivacy", true).commit();

        } else {
            prefsprivacy.getBoolean("showprivacy", true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_g, menu);


        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Opens the privacy policy page in whatever app handles a view intent. With no such app,
        // the exception is only printed, and the call still falls through to the superclass.
        if (id == R.id.privacy_policy) {

            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://policy.example/privacy.html"));
                startActivity(intent);
            } catch (ActivityNotFoundException e) {

                e.printStackTrace();
            }
        }
        // The translate item reopens the same language dialog that the first launch shows.
        if (id == R.id.translate) {
            showLanguageDialog();

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Offers seven languages with nothing preselected (-1). The chosen index maps to a code in the
     * order of listItems; for example, index 2 (English) becomes "en". The code is applied and
     * stored, then recreate() rebuilds the activity so its strings reload in that language, and
     * the dialog is dismissed.
     */
    public final void showLanguageDialog() {
        final String[] listItems = {"العربية", "Français", "English", "Deutsch", "Português", "Русский", "Español"};
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(MainActivity.this);
        mBuilder.setTitle("Choose language....");

        mBuilder.setSingleChoiceItems(listItems, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                if (i == 0) {
                    setAppLanguage(MainActivity.this, "ar");
                    recreate();
                } else if (i == 1) {
                    setAppLanguage(MainActivity.this, "fr");
                    recreate();
                } else if (i == 2) {
                    setAppLanguage(MainActivity.this, "en");
                    recreate();
                } else if (i == 3) {
                    setAppLanguage(MainActivity.this, "de");
                    recreate();
                } else if (i == 4) {
                    setAppLanguage(MainActivity.this, "pt");
                    recreate();
                } else if (i == 5) {
                    setAppLanguage(MainActivity.this, "ru");
                    recreate();
                } else if (i == 6) {
                    setAppLanguage(MainActivity.this, "es");
                    recreate();
                }
                dialog.dismiss();
            }
        });
        AlertDialog mDialog = mBuilder.create();
        mDialog.show();
    }

    /**
     * Sets the JVM default locale and pushes a configuration carrying it into the base context's
     * resources, then saves the code under My_Lang in the "Settings" file with apply(), which
     * writes in the background. onCreate reads that key before setContentView, so a recreated or
     * relaunched activity comes up in the chosen language.
     */
    public static void setAppLanguage(MainActivity mainActivity, String lang) {
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        mainActivity.getBaseContext().getResources().updateConfiguration(config, mainActivity.getBaseContext().getResources().getDisplayMetrics());
        SharedPreferences.Editor editor = mainActivity.getSharedPreferences("Settings", MODE_PRIVATE).edit();
        editor.putString("My_Lang", lang);
        editor.apply();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("result", resultCode + "");


        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled result is only logged, whatever the request code. Otherwise, a result for
        // request code 1 that carries data has its Uri handed to a viewer as video/mp4.
        if (resultCode == RESULT_CANCELED) {
            Log.d("what", "cancle");
        } else if (requestCode == 1) {
            Log.d("what", "gale");


            if (data != null) {
                Uri selectedVideoUri = data.getData();

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(selectedVideoUri, "video/mp4");
                startActivity(intent);
            }

        }
    }


    /**
     * Sends the user to the system screen for this package's draw-over-apps permission under
     * request code 992, but only on API 23 and above and only while that permission is not held.
     */
    public static void requestOverlayPermission(MainActivity activity) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(activity)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + activity.getPackageName()));
                activity.startActivityForResult(intent, 992);
            }
        }
    }

    public Handler handler;
    public SharedPreferences prefsprivacy;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);


        // Logs only the first permission of the batch, and only when it was granted.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.v("TAG", "Permission: " + permissions[0] + "was " + grantResults[0]);
        }
    }

    /**
     * Each tile is tested by id in turn, and a given view matches at most one of them.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rlOpenVoiceRecorder) {
            // Opens any app that handles the record-sound action; when none exists, a view intent
            // for a fallback app listing is started instead.
            try {
                Intent intent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.recorder&hl=en")));
            }
        }
        if (view.getId() == R.id.rlOpenPhoneCamera) {
            Intent intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
            // The catch keeps the activity running with a short toast when no app handles the
            // still-image camera action.
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "No camera app found", Toast.LENGTH_SHORT).show();
            }
        }
        if (view.getId() == R.id.rlSavedRecordings) {
            // With an ad loaded, opening the gallery waits until the ad is dismissed.
            // onAdShowedFullScreenContent clears the field so another tap cannot show the same ad
            // again, and dismissal starts the next load.
            if (interstitialAd != null) {
                interstitialAd.setFullScreenContentCallback(
                        new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Intent intent = new Intent(MainActivity.this, MyGallery.class);
                                startActivity(intent);

                                reloadInterstitialAd(MainActivity.this);

                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                interstitialAd = null;
                                Log.d("TAG", "The ad was shown.");

                            }
                        });
                interstitialAd.show(this);

            } else {
                // No ad is ready, so the gallery opens at once and an ad is requested for the next
                // tap.
                startActivity(new Intent(this, MyGallery.class));
                loadInterstitialAd();
            }
        }
        if (view.getId() == R.id.rlScreenRec) {

            // Same ad-gated flow as the gallery tile, leading to the screen recorder instead.
            if (interstitialAd != null) {
                interstitialAd.setFullScreenContentCallback(
                        new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Intent intent = new Intent(MainActivity.this, ScrRecMain.class);
                                startActivity(intent);

                                reloadInterstitialAd(MainActivity.this);

                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                interstitialAd = null;
                                Log.d("TAG", "The ad was shown.");

                            }
                        });
                interstitialAd.show(this);

            } else {
                startActivity(new Intent(this, ScrRecMain.class));
                loadInterstitialAd();
            }
        }
    }


    /**
     * Requests an interstitial for the unit id in R.string.interes_id. The result arrives later on
     * a callback that stores the ad in interstitialAd on success or sets the field to null on
     * failure, so callers check for null at the moment they want to show one.
     */
    public final void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        // Load an ad.
        InterstitialAd.load(this, getString(R.string.interes_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        // Handle the error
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

    /**
     * Static route to loadInterstitialAd, called from the ad-dismissed callbacks to refill the
     * field for the next tap.
     */
    public static void reloadInterstitialAd(MainActivity mainActivity) {
        mainActivity.loadInterstitialAd();
    }

    @Override
    public void onDestroy() {
        // Drops the pending overlay runnable so it cannot open a dialog on a destroyed activity.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
