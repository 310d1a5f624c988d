package com.dorrotro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import com.common.utils.VariousUtils;
import com.dorrotro.android.ui.activity.AuthorityDialogActivity;
import com.dorrotro.android.ui.activity.UserAgreementActivity;
import com.dorrotro.android.ui.preferences.SecuritySettings;
import com.dorrotro.android.ui.preferences.SecuritySettingsFragment;
import com.game.view.MyProgressButton;
import com.google.gson.reflect.TypeToken;
import com.jalmenix.phone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

/** Agreement pages, security settings, the phone-permission prompt, the Gson/URL helper, the progress button. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds the agreement screen with the page chosen by the "web_view_key" extra, run through
     * create, start and resume.
     */
    private UserAgreementActivity agreement(int key) {
        Intent intent = new Intent(app, UserAgreementActivity.class).putExtra("web_view_key", key);
        return Robolectric.buildActivity(UserAgreementActivity.class, intent).setup().get();
    }

    /**
     * The navigation icon is an ImageButton child of the toolbar with no id of its own, so every
     * ImageButton child is clicked.
     */
    private static void clickNavigation(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
    }

    @Test
    public void agreementKeyOneLoadsTheFunctionPageOthersTheAgreement() {
        // Key 1 selects the function page and its title.
        UserAgreementActivity function = agreement(1);
        assertEquals("http://www.chatservice.example/chat/function_introduced_android.html",
                shadowOf((WebView) function.findViewById(R.id.web_register)).getLastLoadedUrl());
        assertEquals(app.getString(R.string.function),
                ((Toolbar) function.findViewById(R.id.toolbar_default)).getTitle().toString());

        // Any other key, here 0, selects the user agreement.
        UserAgreementActivity terms = agreement(0);
        assertEquals("http://www.chatservice.example/chat/user_agreement.html",
                shadowOf((WebView) terms.findViewById(R.id.web_register)).getLastLoadedUrl());
        assertEquals(app.getString(R.string.user_agreement),
                ((Toolbar) terms.findViewById(R.id.toolbar_default)).getTitle().toString());
        clickNavigation(terms.findViewById(R.id.toolbar_default));
        assertTrue(terms.isFinishing());
    }

    @Test
    public void securitySettingsShowsTitleAndItsFragment() {
        SecuritySettings activity = Robolectric.buildActivity(SecuritySettings.class).setup().get();
        Toolbar toolbar = activity.findViewById(R.id.toolbar_default);
        assertEquals(app.getString(R.string.preference_security), toolbar.getTitle().toString());
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.fragment_container)
                instanceof SecuritySettingsFragment);
        clickNavigation(toolbar);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void phonePermissionPromptOpensSettingsClosesAndIgnoresBack() {
        ActivityController<AuthorityDialogActivity> controller =
                Robolectric.buildActivity(AuthorityDialogActivity.class).setup();
        AuthorityDialogActivity activity = controller.get();
        activity.findViewById(R.id.auth_button).performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getData().toString());
        // While the phone permission is missing, back must not dismiss the prompt. Only the close
        // button does.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.auth_close).performClick();
        assertTrue(activity.isFinishing());

        // Once READ_PHONE_STATE is granted, a newly opened prompt finishes straight away.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertTrue(Robolectric.buildActivity(AuthorityDialogActivity.class).setup().get().isFinishing());
    }

    @Test
    public void gsonRoundTripAndLivePictureUrl() {
        VariousUtils utils = VariousUtils.getInstance();
        List<String> list = Arrays.asList("a", "b");
        String json = utils.gsonToJson(list);
        assertEquals(list, utils.gsonFromJson(json, new TypeToken<List<String>>() {}.getType()));
        assertEquals("http://img.example/p.jpg", utils.subLivePicUrl("http://img.example/p@100w_100h.jpg"));
        // A URL without a suffix comes back unchanged.
        assertEquals("http://img.example/p.jpg", utils.subLivePicUrl("http://img.example/p.jpg"));
    }

    @Test
    public void progressButtonShowsPercentAndClicksOnRelease() {
        MyProgressButton button = new MyProgressButton(app, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.progress, "20").addAttribute(R.attr.text, "Download").build());
        assertEquals(20, button.getProgress());
        assertEquals("Download", button.getText());
        button.setProgress(37);
        assertEquals("37%", button.getText());
        // 101 is outside 0 to 100, so the progress stays at 37.
        button.setProgress(101);
        assertEquals(37, button.getProgress());

        // A one-element array lets the lambda change the count.
        int[] clicks = {0};
        button.setOnProgressButtonClickListener(() -> clicks[0]++);
        // The click fires on release. One down and up pair must give exactly one click.
        button.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        button.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(1, clicks[0]);
    }
}
