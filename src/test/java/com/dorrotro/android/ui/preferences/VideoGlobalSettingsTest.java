package com.dorrotro.android.ui.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import com.dorrotro.android.ui.activity.AboutActivity;
import com.dorrotro.android.ui.activity.ContactListActivity;
import com.jalmenix.phone.R;
import com.jalmenix.play.LibJalmenix;
import com.jalmenix.play.gui.SaveActivity;
import com.jalmenix.play.xfptpInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The player settings: each row reaches the engine, the saved settings or the next screen. */
@RunWith(RobolectricTestRunner.class)
public class VideoGlobalSettingsTest {

    /**
     * Lays the preference list out at 480x1600 so getChildAt returns rows; a ListView that has not
     * been laid out has no children. Zero specs measure as UNSPECIFIED.
     */
    private static ListView rows(VideoGlobalSettings activity) {
        ListView rows = activity.getFragmentManager().findFragmentById(R.id.fragment_container)
                .getView().findViewById(android.R.id.list);
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 1600);
        return rows;
    }

    @Test
    public void rowsPersistSettingsReachTheEnginesAndOpenScreens() {
        VideoGlobalSettings activity = Robolectric.buildActivity(VideoGlobalSettings.class).setup().get();
        assertEquals(activity.getString(R.string.play),
                ((androidx.appcompat.widget.Toolbar) activity.findViewById(R.id.toolbar_default)).getTitle().toString());
        ListView rows = rows(activity);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

        // Set to 1 first, so the check below proves the click itself reset it to 0.
        xfptpInstance.getInstance().networkState = 1;
        // The click must both save the switch and reach the engine's networkState.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        assertTrue(prefs.getBoolean("enable_3G_4G", false));
        assertEquals(0, xfptpInstance.getInstance().networkState);

        // Row 3 opens a list dialog. Picking item 2 must store "1" under both keys and set the
        // engine to 1.
        rows.performItemClick(rows.getChildAt(3), 3, 3);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        ShadowAlertDialog.getLatestAlertDialog().dismiss(); // ListPreference posts it to the unattached window
        // Runs the posted work, the saved choice included, before the asserts read it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", prefs.getString("hardware_acceleration_values", null));
        assertEquals("1", prefs.getString("hardware_acceleration", null));
        assertEquals(1, LibJalmenix.getInstance().getHardwareAcceleration());

        // getNextStartedActivity removes each intent it returns, so the second check sees only row
        // 5's screen.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        assertEquals(SaveActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        rows.performItemClick(rows.getChildAt(5), 5, 5);
        assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nightModeRepaintsTheContactsTabAndTheFoundTabWhenNextShown() {
        ContactListActivity main = Robolectric.buildActivity(ContactListActivity.class).setup().get();
        // Showing the found tab and then switching back creates both fragments, so "tab1" has a
        // view before the mode changes.
        main.findViewById(R.id.tab_found).performClick();
        main.findViewById(R.id.tab_contacts).performClick();
        View contacts = main.getSupportFragmentManager().findFragmentByTag("tab0").getView();
        View found = main.getSupportFragmentManager().findFragmentByTag("tab1").getView();
        assertEquals(0xFFF2F2F2, ((ColorDrawable) contacts.getBackground()).getColor());
        ListView rows = rows(Robolectric.buildActivity(VideoGlobalSettings.class).setup().get());
        // Row 4 is clicked in a separate settings activity. The contacts tab is already on screen
        // and repaints once the main looper runs.
        rows.performItemClick(rows.getChildAt(4), 4, 4);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0xFF303030, ((ColorDrawable) contacts.getBackground()).getColor());
        // The found tab was hidden during the change and picks up the dark colour only when shown
        // again.
        main.findViewById(R.id.tab_found).performClick();
        assertEquals(0xFF303030, ((ColorDrawable) found.getBackground()).getColor());
    }
}
