package com.dorrotro.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;

import com.dorrotro.android.utils.SharedPrefsStrListUtil;
import com.jalmenix.phone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Changing the password against the stand-in account server. */
@RunWith(RobolectricTestRunner.class)
public class ModifyPasswordActivityTest extends AccountTestSupport {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Kept between submit calls in one test, so a second call types into the same screen. JUnit
     * makes a new instance per test, so each test starts with null.
     */
    private ModifyPasswordActivity modify;

    /** Opens the screen for a new user with this password, or types into the open one, and submits. */
    private void submit(String password, String old, String typed, String again) throws Exception {
        // The password is used only when the screen is opened, which is why later calls may pass
        // null.
        if (modify == null) {
            String user = registerUser(newPhone(), password);
            modify = start(ModifyPasswordActivity.class, new Intent(app, ModifyPasswordActivity.class)
                    .putExtra("userjid_key", user + "@connect.service.example"));
        }
        type(modify, R.id.account_old_password, old);
        type(modify, R.id.account_password, typed);
        type(modify, R.id.account_again_password, again);
        modify.findViewById(R.id.reset_button).performClick();
    }

    @Test
    public void changePassword() throws Exception {
        submit("secret6", "secret6", "secret7", "secret7");
        awaitToast(app.getString(R.string.reset_success));
        // A successful change stores the new password in the preferences.
        assertEquals("secret7", SharedPrefsStrListUtil.getStringValue(app, "user_password", null));
    }

    @Test
    public void newPasswordsMustMatchAndOldOneMustBeRight() throws Exception {
        submit("secret1", "secret1", "secret2", "secret3");
        // The mismatch is found without the server, so the toast is already there and is not
        // awaited.
        assertEquals(app.getString(R.string.paddword_no_equals), ShadowToast.getTextOfLatestToast());
        submit(null, "wrong12", "secret2", "secret2");
        awaitToast(app.getString(R.string.reset_fail));
        // A refused change stores no password.
        assertNull(SharedPrefsStrListUtil.getStringValue(app, "user_password", null));
    }
}
