/*
 * Activity for the playback settings, titled with the play string. It uses the same toolbar, bar
 * color and back-button finish as the other settings screens and hosts VideoGlobalSettingsFragment
 * in fragment_container.
 */
package com.dorrotro.android.ui.preferences;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.dorrotro.android.ui.activity.ManagedActivity;
import com.dorrotro.android.ui.activity.PreferenceSummaryHelperActivity;
import com.dorrotro.android.ui.color.BarPainter;
import com.dorrotro.android.ui.helper.ToolbarHelper;
import com.jalmenix.phone.R;

public class VideoGlobalSettings extends ManagedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skips all view setup if the activity is already finishing.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_with_toolbar_and_container);
        Toolbar toolbar = ToolbarHelper.setUpDefaultToolbar(this,
                PreferenceSummaryHelperActivity
                        .getPreferenceTitle(getString(R.string.play)));
        BarPainter barPainter = new BarPainter(this, toolbar);
        barPainter.setDefaultColor();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Only a fresh start adds the fragment; a restored state already holds it, so adding it
        // again would place two in the container.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.fragment_container,
                    new VideoGlobalSettingsFragment()).commit();
        }
    }
}
