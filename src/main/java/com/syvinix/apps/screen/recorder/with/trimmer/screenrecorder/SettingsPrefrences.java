package com.syvinix.apps.screen.recorder.with.trimmer.screenrecorder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.os.Bundle;

import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;

import b.r.i;
import b.r.j;

import com.syvinix.apps.screenrecorder.R;

/**
 * Recording options screen. Each list preference shows its chosen entry as its summary, and the
 * audio checkbox shows an on or off text.
 */
public class SettingsPrefrences extends b.r.g {
    public ListPreference resolutionPref;
    public ListPreference fpsPref;
    public ListPreference ratePref;
    public ListPreference orientationPref;
    public ListPreference countdownPref;
    public CheckBoxPreference audioPref;
    @Override
    public void O0(Bundle savedInstanceState, String rootKey) {
        // inflate the preferences from XML and attach them as the fragment's screen
        j preferenceManager = Z;
        if (preferenceManager == null) {
            throw new RuntimeException("This should be called after super.onCreate.");
        }
        Context context = this.d0;
        PreferenceScreen currentScreen = preferenceManager.h;
        preferenceManager.e = true;
        i inflater = new i(context, preferenceManager);
        // The parser is closed in finally, so it is released even if inflation throws.
        XmlResourceParser parser = inflater.a.getResources().getXml(R.xml.settings_prefrences);
        Preference inflated;
        try {
            inflated = inflater.c(parser, currentScreen);
        } finally {
            parser.close();
        }
        PreferenceScreen screen = (PreferenceScreen) inflated;
        screen.s(preferenceManager);
        SharedPreferences.Editor editor = preferenceManager.d;
        if (editor != null) {
            editor.apply();
        }
        boolean screenChanged = false;
        preferenceManager.e = false;
        j manager = Z;
        PreferenceGroup oldScreen = manager.h;
        // Nothing is replaced when the inflated screen is the one already attached.
        if (screen != oldScreen) {
            if (oldScreen != null) {
                oldScreen.w();
            }
            manager.h = screen;
            screenChanged = true;
        }
        if (screenChanged) {
            b0 = true;
            // However often this runs, at most one message with code 1 is queued at a time.
            if (c0 && !g0.hasMessages(1)) {
                g0.obtainMessage(1).sendToTarget();
            }
        }
        resolutionPref = b(L(R.string.resol_key));
        fpsPref = b(L(R.string.fps_key));
        ratePref = b(L(R.string.rate_key));
        orientationPref = b(L(R.string.orient_key));
        countdownPref = b(L(R.string.countdown_key));
        // This throws ClassCastException if the enableAudio key is not a checkbox in the XML.
        audioPref = (CheckBoxPreference) b(L(R.string.enableAudio));
        bindSummaryToValue(resolutionPref);
        bindSummaryToValue(fpsPref);
        bindSummaryToValue(ratePref);
        bindSummaryToValue(orientationPref);
        bindSummaryToValue(countdownPref);
        // the audio preference stores a boolean, not a string
        audioPref.g = summaryListener;
        // Read with getBoolean. Reading the stored boolean with getString, as bindSummaryToValue
        // does, would throw ClassCastException.
        Object audioValue = j.a(audioPref.c_4)
                .getBoolean(audioPref.o_2, true);
        summaryListener.a(audioPref, audioValue);
    }
    @SuppressLint("NewApi")
    @Override
    public void Y(Bundle savedInstanceState) {
        s().setTheme(R.style.settingsTheme);

        super.Y(savedInstanceState);
    }
    /**
     * One shared static listener serves every preference. It always returns true, so every change
     * is accepted.
     */
    public static Preference.d_2 summaryListener = new Preference.d_2() {
        @Override
        public boolean a(Preference preference, Object newValue) {

            String strNewValue = newValue.toString();


            if (preference instanceof ListPreference) {
                ListPreference listPreference = (ListPreference) preference;
                int prefIndex = listPreference.L(strNewValue);
                // A negative index, meaning a value that is not in the list, yields null instead
                // of an out-of-range array read.
                preference.I(prefIndex >= 0 ? listPreference.T[prefIndex] : null);
            }
            else if (preference instanceof CheckBoxPreference) {
                CheckBoxPreference checkBoxPreference = (CheckBoxPreference) preference;
                // The text follows the checkbox's own state, not newValue.
                if(checkBoxPreference.P){
                    checkBoxPreference.N(checkBoxPreference.c_4.getString(R.string.off_audio));
                }
                else{
                    checkBoxPreference.M(checkBoxPreference.c_4.getString(R.string.on_audio));
                }
            }
            else{
                preference.I(strNewValue);
            }

            return true;
        }
    };

    /**
     * Shows the stored value right away by firing the listener once. Only for string preferences;
     * a value never stored reads as "".
     */
    public static void bindSummaryToValue(Preference preference) {
        preference.g = summaryListener;
        Object value = j.a(preference.c_4)
                .getString(preference.o_2, "");
        summaryListener.a(preference, value);
    }

}
