package com.jalmenix.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.databinding.ObservableBoolean;

import com.dorrotro.android.ui.activity.WifiTsDialogActivity;
import com.jalmenix.browser.XfmainActivity;
import com.jalmenix.phone.R;
import com.jalmenix.phone.databinding.BrowserItemBinding;
import com.jalmenix.phone.databinding.VideoGridCardBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.videolan.medialibrary.media.MediaLibraryItem;
import org.videolan.medialibrary.media.MediaWrapper;

/** The browser's address field, the mobile-data warning and the data-binding rows of the media lists. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void typedAddressLoadsInTheBrowser() {
        XfmainActivity browser = Robolectric.buildActivity(XfmainActivity.class).setup().get();
        EditText address = browser.findViewById(R.id.browser_address);
        address.setText("example.com/news");
        address.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("http://example.com/news", shadowOf((WebView) browser.findViewById(R.id.browser_web_view)).getLastLoadedUrl());
    }

    @Test
    public void mobileDataWarningAcceptsOrCloses() {
        // The flag is static and outlives each activity, so it is reset here instead of inheriting
        // a value from other tests.
        xfptpInstance.wifiTipAccepted = false;
        WifiTsDialogActivity cancelled = Robolectric.buildActivity(WifiTsDialogActivity.class).setup().get();
        // Back must not close the warning; only its buttons do.
        cancelled.onBackPressed();
        assertFalse(cancelled.isFinishing());
        // Cancel closes the warning and leaves the flag false.
        cancelled.findViewById(R.id.cancel_button).performClick();
        assertTrue(cancelled.isFinishing());
        assertFalse(xfptpInstance.wifiTipAccepted);

        WifiTsDialogActivity accepted = Robolectric.buildActivity(WifiTsDialogActivity.class).setup().get();
        accepted.findViewById(R.id.open_button).performClick();
        assertTrue(xfptpInstance.wifiTipAccepted);
        assertTrue(accepted.isFinishing());
    }

    @Test
    public void browserRowBindsTheItemsTitleOnTheNextFrame() {
        BrowserItemBinding row = BrowserItemBinding.inflate(LayoutInflater.from(app), null, false);
        row.setItem(new MediaLibraryItem("Holiday clip", "", 32));
        // setItem only schedules the rebind, and idling the main looper applies it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Holiday clip", row.title.getText().toString());
        // An empty second string hides the text line. The checkbox is hidden for this item but
        // shown for the 128 item below.
        assertEquals(View.GONE, row.text.getVisibility());
        assertEquals(View.GONE, row.browserCheckbox.getVisibility());

        // A set filename takes precedence over the item's title.
        row.setFilename("clip.mp4");
        row.setItem(new MediaLibraryItem("Folder", "2 files", 128));
        // executePendingBindings applies the changes at once, without idling.
        row.executePendingBindings();
        assertEquals("clip.mp4", row.title.getText().toString());
        assertEquals("2 files", row.text.getText().toString());
        assertEquals(View.VISIBLE, row.browserCheckbox.getVisibility());
    }

    @Test
    public void videoCardFollowsTheShowFilenameSwitch() {
        VideoGridCardBinding card = VideoGridCardBinding.inflate(LayoutInflater.from(app), null, false);
        // Observable, so a later set() rebinds without calling setMedia again.
        ObservableBoolean showFilename = new ObservableBoolean(false);
        card.setMedia(new MediaWrapper(Uri.parse("file:///sdcard/Movies/trip.mkv"), 0, 0, 0, null, "Trip",
                null, null, null, 0, 0, null, 0, 0));
        card.setShowFilename(showFilename);
        card.executePendingBindings();
        // With the switch off the title is shown; switched on, it is the file name from the URI.
        assertEquals("Trip", card.titleText.getText().toString());

        showFilename.set(true);
        // The switch change is applied on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("trip.mkv", card.titleText.getText().toString());
    }
}
