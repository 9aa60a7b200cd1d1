package com.syvinix.apps.screen.recorder.with.trimmer;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.os.RemoteException;

import b.x.t;

import c.f.b.a.a.o;
import c.f.b.a.c.b_2;
import c.f.b.a.e.a.a20;
import c.f.b.a.e.a.cq;
import c.f.b.a.e.a.dq;
import c.f.b.a.e.a.eq;
import c.f.b.a.e.a.f20;
import c.f.b.a.e.a.fq;
import c.f.b.a.e.a.jr;
import c.f.b.a.e.a.nn;
import c.f.b.a.e.a.rr;
import c.f.b.a.e.a.tq;
import c.f.b.a.e.a.zb0;
import com.internal.apps.screen.recorder.with.trimmer.AdInitializer;

/**
 * The Application entry point. It starts ad initialization and creates the notification channel.
 */
public class MyApp extends Application {


    @Override
    public void onCreate() {
        super.onCreate();
        AdInitializer adShowConfig = AdInitializer.INSTANCE;
        // Mobile Ads SDK initialization
        fq settingManager = fq.a();
        // Under the lock there are three branches. If d is set, the listener is queued. Otherwise,
        // if e is set, the listener is called at once with the current status. Otherwise d is set
        // and this call performs the initialization itself.
        synchronized (settingManager.b_4) {
            if (settingManager.d) {
                fq.a().a.add(adShowConfig);
            } else if (settingManager.e) {
                adShowConfig.a(settingManager.c());
            } else {
                settingManager.d = true;
                fq.a().a.add(adShowConfig);
                try {
                    if (a20.b == null) {
                        a20.b = new a20();
                    }
                    a20.b.a(this, null);
                    settingManager.d(this);
                    settingManager.c_4.c3(new eq(settingManager));
                    settingManager.c_4.F2(new f20());
                    settingManager.c_4.b();
                    settingManager.c_4.C2(null, new b_2<>(null));
                    // The request configuration is sent only when either of its two fields is not
                    // -1.
                    if (settingManager.f.a != -1 || settingManager.f.b != -1) {
                        o requestConfiguration = settingManager.f;
                        try {
                            settingManager.c_4.J0(new tq(requestConfiguration));
                        } catch (RemoteException e) {
                            // A failure here is logged, and initialization carries on.
                            t.t3("Unable to set request configuration parcel.", e);
                        }
                    }
                    rr.a(this);
                    jr<Boolean> flag = rr.c3;
                    if (!nn.d.c.a(flag).booleanValue() && !settingManager.b().endsWith("0")) {
                        t.o3("Google Mobile Ads SDK initialization functionality unavailable for this session. Ad requests can be made at any time.");
                        settingManager.g = new dq(settingManager);
                        zb0.b.post(new cq(settingManager, adShowConfig));
                    }
                } catch (RemoteException e) {
                    t.E3("MobileAdsSettingManager initialization failed", e);
                }
            }
        }

        // Notification channels exist only from API 26. Notifications must name the id
        // "mNotification" to use this channel, and low importance means they make no sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("mNotification", "Z_app Recorder", NotificationManager.IMPORTANCE_LOW);
            channel.setDescription("To use notification panel please enable notification.");
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }

    }

    public static void onAdsInitialized(c.f.b.a.a.w.b_2 status) {

    }
}
