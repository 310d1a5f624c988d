/*
 * Loads the playback preferences from R.xml.preferences and attaches listeners that act on changes
 * at once. Clicks open SaveActivity or the about screen, pass the mobile-data checkbox state to
 * xfptpInstance, and post message 67 through BaseHandleMessage for night mode. The orientation and
 * hardware-acceleration lists copy each new value into an extra key of the default
 * SharedPreferences. The hardware choice also reapplies the player settings and restarts
 * LibJalmenix.
 */
package com.dorrotro.android.ui.preferences;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.dorrotro.android.data.Application;
import com.dorrotro.android.ui.activity.AboutActivity;
import com.dorrotro.android.utils.BaseHandleMessage;
import com.jalmenix.phone.R;
import com.jalmenix.play.LibJalmenix;
import com.jalmenix.play.gui.SaveActivity;
import com.jalmenix.play.util.JalmenixInstance;
import com.jalmenix.play.xfptpInstance;

public class VideoGlobalSettingsFragment extends PreferenceFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is captured for the click listeners below, which build intents
        // with it.
        final Context context = Application.getInstance();
        addPreferencesFromResource(R.xml.preferences);

        //播放
        this.getPreferenceScreen().findPreference(getString(R.string.mySave_setPath_key))
                .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // The intent is started through the fragment, so the application context
                        // is used only to name the target class.
                        Intent saveintent = new Intent(context, SaveActivity.class);
                        startActivity(saveintent);
                        return true;
                    }
                });

        // 3G/4G网络
        final CheckBoxPreference checkbox3G_4G = (CheckBoxPreference) this.findPreference("enable_3G_4G");
        checkbox3G_4G.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                // The click listener runs after the checkbox has toggled, so isChecked is already
                // the new state that is passed on.
                boolean isTrue = checkbox3G_4G.isChecked();
                xfptpInstance.getInstance().setMobileDataAllowed(isTrue);
                return true;
            }
        });


        ListPreference screenOrientation = (ListPreference)findPreference("jalmenix_screen_orientation");
        screenOrientation.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                Context context = Application.getInstance();
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                final SharedPreferences.Editor editor = preferences.edit();
                // Copies the chosen value under screen_orientation_value; returning true lets the
                // ListPreference also save it under its own key.
                editor.putString("screen_orientation_value", (String) newValue);
                editor.commit();
                return true;
            }
        });

        ListPreference preHardware_mode = (ListPreference)findPreference("hardware_acceleration");
        preHardware_mode.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                Context context = Application.getInstance();
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                final SharedPreferences.Editor editor = preferences.edit();
                // commit writes synchronously, so updateLibJalmenixSettings below reads the new
                // hardware_acceleration_values.
                editor.putString("hardware_acceleration_values", (String) newValue);
                editor.commit();
                JalmenixInstance.updateLibJalmenixSettings(preferences);
                // Restarts the player library so the new acceleration mode takes effect at once.
                LibJalmenix.restart(Application.getInstance());
                return true;
            }
        });
        //夜间模式
        CheckBoxPreference night_mode = (CheckBoxPreference) findPreference("night_mode_string_key");
        night_mode.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                // Posts message 67 with an empty payload to whichever handlers BaseHandleMessage
                // holds; the checkbox itself still saves its own state.
                BaseHandleMessage.getInstance().setHandlerMessage(67, "");
                return true;
            }
        });
        //关于我们
        final Preference about = this.getPreferenceScreen().findPreference(getString(R.string.set_about_key));
        about.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
               // Opens the about screen built by AboutActivity.createIntent with the application
               // context.
               startActivity(AboutActivity.createIntent(context));
                return true;
            }
        });




    }
    @Override
    public void onPause() {
        // Adds nothing beyond the superclass pause handling.
        super.onPause();

    }
}
