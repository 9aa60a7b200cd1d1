/*
 * Settings screen: inflates a layout and places a SettingsPrefrences fragment in its container.
 */
package com.syvinix.apps.screen.recorder.with.trimmer.screenrecorder;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.syvinix.apps.screenrecorder.R;

public class SettingsActivityG extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_g);

        SettingsPrefrences settingsPrefrences = new SettingsPrefrences() ;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replaces the fragment in the container
        ft.replace(R.id.fragments_container, settingsPrefrences);
        // commit schedules the transaction, and the fragment is attached after it runs.
        ft.commit();
    }
}
