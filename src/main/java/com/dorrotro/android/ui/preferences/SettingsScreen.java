package com.dorrotro.android.ui.preferences;

import android.app.Fragment;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.dorrotro.android.ui.activity.ManagedActivity;
import com.dorrotro.android.ui.color.BarPainter;
import com.dorrotro.android.ui.helper.ToolbarHelper;
import com.jalmenix.phone.R;

/**
 * A settings screen of the settings hub: a toolbar with its title and back, above its list of
 * preferences (from an XML file, or none).
 */
public abstract class SettingsScreen extends ManagedActivity {

    protected abstract int getTitleRes();

    /** The preferences XML, or 0 for a screen with none of its own. */
    protected int getPreferencesRes() {
        return 0;
    }

    /**
     * Subclasses override this to show another fragment in the container.
     */
    protected Fragment createFragment() {
        PreferenceList fragment = new PreferenceList();
        Bundle arguments = new Bundle();
        arguments.putInt(PreferenceList.XML, getPreferencesRes());
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_toolbar_and_container);
        // Must follow setContentView, because the toolbar is looked up in that layout.
        Toolbar toolbar = ToolbarHelper.setUpDefaultToolbar(this, getString(getTitleRes()));
        new BarPainter(this, toolbar).setDefaultColor();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // On recreation the fragment manager restores the fragment itself; adding it again would
        // stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.fragment_container, createFragment()).commit();
        }
    }

    public static class PreferenceList extends PreferenceFragment {
        /**
         * The argument key shared by createFragment and onCreate.
         */
        static final String XML = "preferences_xml";

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // getInt also returns 0 when the key is absent, and 0 leaves the list empty.
            int xml = getArguments().getInt(XML);
            if (xml != 0) {
                addPreferencesFromResource(xml);
            }
        }
    }
}
