package com.syvinix.apps.screen.recorder.with.trimmer.screenrecorder;

import android.os.Bundle;

import b.b.k.l;
import b.m.d.c0;
import b.m.d.k0;

import com.syvinix.apps.screenrecorder.R;

/**
 * Settings screen: places a new SettingsPrefrences fragment into fragments_container each time the
 * activity is created.
 */
public class SettingsActivityG extends l {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_g);

        SettingsPrefrences settingsPrefrences = new SettingsPrefrences() ;
        c0 fm = B();
        k0 ft = new b.m.d.a_2(fm);
        // 2 replaces the fragment in the container
        ft.d(R.id.fragments_container, settingsPrefrences, null, 2);
        ft.c();
    }
}
