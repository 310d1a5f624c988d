package com.dorrotro.android.ui.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.dorrotro.android.ui.activity.AboutActivity;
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

    @Test
    public void rowsPersistSettingsReachTheEnginesAndOpenScreens() {
        VideoGlobalSettings activity = Robolectric.buildActivity(VideoGlobalSettings.class).setup().get();
        assertEquals(activity.getString(R.string.play),
                ((androidx.appcompat.widget.Toolbar) activity.findViewById(R.id.toolbar_default)).getTitle().toString());
        ListView rows = activity.getFragmentManager().findFragmentById(R.id.fragment_container)
                .getView().findViewById(android.R.id.list);
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 1600);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

        xfptpInstance.getInstance().networkState = 1;
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        assertTrue(prefs.getBoolean("enable_3G_4G", false));
        assertEquals(0, xfptpInstance.getInstance().networkState);

        rows.performItemClick(rows.getChildAt(3), 3, 3);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        ShadowAlertDialog.getLatestAlertDialog().dismiss(); // ListPreference posts it to the unattached window
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", prefs.getString("hardware_acceleration_values", null));
        assertEquals("1", prefs.getString("hardware_acceleration", null));
        assertEquals(1, LibJalmenix.getInstance().getHardwareAcceleration());

        rows.performItemClick(rows.getChildAt(0), 0, 0);
        assertEquals(SaveActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        rows.performItemClick(rows.getChildAt(5), 5, 5);
        assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
