/*
 * Settings fragment for recording options inflated from XML. Each list preference gets the shared
 * summaryListener, and bindSummaryToValue also runs that listener once with the stored value, so a
 * summary shows the selected entry as soon as the screen opens. The audio checkbox is handled
 * apart because its value is a boolean.
 */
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

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.syvinix.apps.screenrecorder.R;

public class SettingsPrefrences extends PreferenceFragmentCompat {
    public ListPreference resolutionPref;
    public ListPreference fpsPref;
    public ListPreference ratePref;
    public ListPreference orientationPref;
    public ListPreference countdownPref;
    public CheckBoxPreference audioPref;
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // inflate the preferences from XML and attach them as the fragment's screen
        addPreferencesFromResource(R.xml.settings_prefrences);
        resolutionPref = findPreference(getString(R.string.resol_key));
        fpsPref = findPreference(getString(R.string.fps_key));
        ratePref = findPreference(getString(R.string.rate_key));
        orientationPref = findPreference(getString(R.string.orient_key));
        countdownPref = findPreference(getString(R.string.countdown_key));
        // The list preferences take findPreference's generic return type, and this one is cast
        // explicitly.
        audioPref = (CheckBoxPreference) findPreference(getString(R.string.enableAudio));
        bindSummaryToValue(resolutionPref);
        bindSummaryToValue(fpsPref);
        bindSummaryToValue(ratePref);
        bindSummaryToValue(orientationPref);
        bindSummaryToValue(countdownPref);
        // the audio preference stores a boolean, not a string
        audioPref.setOnPreferenceChangeListener(summaryListener);
        Object audioValue = PreferenceManager.getDefaultSharedPreferences(audioPref.getContext())
                .getBoolean(audioPref.getKey(), true);
        // Runs the listener once with the stored audio flag, which is true when the key was never
        // stored.
        summaryListener.onPreferenceChange(audioPref, audioValue);
    }
    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set on the context before super.onCreate, so views inflated later use it.
        getContext().setTheme(R.style.settingsTheme);

        super.onCreate(savedInstanceState);
    }
    /**
     * One static listener is shared by all preferences here; returning true lets each change be
     * stored.
     */
    public static Preference.OnPreferenceChangeListener summaryListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {

            String strNewValue = newValue.toString();


            if (preference instanceof ListPreference) {
                ListPreference listPreference = (ListPreference) preference;
                // findIndexOfValue returns -1 when the value is not among the entry values, and
                // the summary is then cleared to null.
                int prefIndex = listPreference.findIndexOfValue(strNewValue);
                preference.setSummary(prefIndex >= 0 ? listPreference.getEntries()[prefIndex] : null);
            }
            else if (preference instanceof CheckBoxPreference) {
                CheckBoxPreference checkBoxPreference = (CheckBoxPreference) preference;
                if(checkBoxPreference.isChecked()){
                    checkBoxPreference.setSummaryOff(checkBoxPreference.getContext().getString(R.string.off_audio));
                }
                else{
                    checkBoxPreference.setSummaryOn(checkBoxPreference.getContext().getString(R.string.on_audio));
                }
            }
            else{
                // Preferences that are neither lists nor checkboxes show the raw value as their
                // summary.
                preference.setSummary(strNewValue);
            }

            return true;
        }
    };

    public static void bindSummaryToValue(Preference preference) {
        preference.setOnPreferenceChangeListener(summaryListener);
        // getString suits only preferences stored as strings; a value of another type makes it
        // throw ClassCastException.
        Object value = PreferenceManager.getDefaultSharedPreferences(preference.getContext())
                .getString(preference.getKey(), "");
        summaryListener.onPreferenceChange(preference, value);
    }

}
