/*
 * Application entry point that starts the Mobile Ads SDK, with AdInitializer.INSTANCE as its
 * completion listener, and on API 26 and above registers the low-importance notification channel
 * "mNotification".
 */
package com.syvinix.apps.screen.recorder.with.trimmer;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import app.ui.gallery.AdInitializer;

public class MyApp extends Application {


    @Override
    public void onCreate() {
        super.onCreate();
        AdInitializer adShowConfig = AdInitializer.INSTANCE;
        // Mobile Ads SDK initialization
        MobileAds.initialize(this, adShowConfig);

        // Notification channels exist from API 26. Creating this one at application start puts it
        // in place before any notification names it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("mNotification", "Z_app Recorder", NotificationManager.IMPORTANCE_LOW);
            channel.setDescription("To use notification panel please enable notification.");
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }

    }

    public static void onAdsInitialized(InitializationStatus status) {

    }
}
