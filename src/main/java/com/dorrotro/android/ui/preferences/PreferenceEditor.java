package com.dorrotro.android.ui.preferences;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.dorrotro.android.data.entity.AccountJid;
import com.jalmenix.phone.R;

/**
 * The settings hub (PreferencesFragment) for the account the Me tab shows: "userjid_key" is its
 * JID as a String, "accountjid_key" the AccountJid.
 */
public class PreferenceEditor extends SettingsScreen implements PreferencesFragment.OnPreferencesFragmentInteractionListener {
    /**
     * Null when the starting intent lacks the extras.
     */
    public String user;
    public AccountJid account;

    /**
     * Adds no extras; callers must put "userjid_key" and "accountjid_key", or both fields stay
     * null.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, PreferenceEditor.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so both are set before the base class adds the fragment.
        user = getIntent().getStringExtra("userjid_key");
        account = (AccountJid) getIntent().getSerializableExtra("accountjid_key");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getTitleRes() {
        return R.string.me_settings;
    }

    @Override
    protected Fragment createFragment() {
        // Replaces PreferenceList, so getPreferencesRes() is not used by this screen.
        return new PreferencesFragment();
    }

    @Override
    public String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty string when the package info cannot be found.
            return "";
        }
    }
}
