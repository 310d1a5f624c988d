package com.dorrotro.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dorrotro.android.data.account.AccountManager;
import com.dorrotro.android.data.connection.ConnectionState;
import com.dorrotro.android.data.entity.AccountJid;
import com.dorrotro.android.ui.widget.jigsawcaptcha.JigsawCaptchaView;
import com.dorrotro.android.utils.DesBase64;
import com.dorrotro.android.utils.HashUtil;
import com.dorrotro.android.utils.SharedPrefsStrListUtil;
import com.jalmenix.phone.R;

import org.jivesoftware.smackx.vcardtemp.VCardManager;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

/** The account screens against the stand-in account server and Prosody: captcha, SMS code, then the request. */
@RunWith(RobolectricTestRunner.class)
public class AccountFlowsTest extends AccountTestSupport {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Drags the slider onto the hole (or beside it) and lets go. */
    static ValidateCodeActivity captcha(Intent intent, boolean right) throws Exception {
        ValidateCodeActivity activity = start(ValidateCodeActivity.class, intent);
        JigsawCaptchaView view = activity.findViewById(R.id.swipeCaptchaView);
        SeekBar bar = activity.findViewById(R.id.dragBar);
        Field target = JigsawCaptchaView.class.getDeclaredField("target");
        target.setAccessible(true);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(right ? target.getInt(view) : 0);
        listener.onStopTrackingTouch(bar);
        return activity;
    }

    /** The SMS screen the captcha leads to, with the code the server sent to tel typed in. */
    static VerificationSMSActivity enterCode(Intent captchaIntent, String tel, String wrong) throws Exception {
        // A passed captcha must lead to the SMS screen.
        Intent sms = next(captcha(captchaIntent, true));
        assertEquals(VerificationSMSActivity.class.getName(), sms.getComponent().getClassName());
        VerificationSMSActivity activity = start(VerificationSMSActivity.class, sms);
        // A given wrong code is typed instead of the one read from the local SMS stub.
        String code = wrong != null ? wrong : get("http://127.0.0.1:2018/stub/sms?tel=" + tel);
        type(activity, R.id.gpv, code);
        return activity;
    }

    /** Logs name in on a new login screen, its captcha passed; returns the intent of the screen it starts. */
    static Intent logIn(String name, String pass) throws Exception {
        LoginHomeActivity login = start(LoginHomeActivity.class, LoginHomeActivity.createIntent(RuntimeEnvironment.getApplication()));
        type(login, R.id.account_user_name, name);
        type(login, R.id.account_password, pass);
        login.findViewById(R.id.login_button).performClick();
        // The login button opens the captcha. Passing it makes the login screen start the next
        // one.
        captcha(next(login), true);
        return next(login);
    }

    static void awaitConnected() throws Exception {
        // True once any enabled account is connected.
        await(() -> {
            for (AccountJid account : AccountManager.getInstance().getEnabledAccounts()) {
                if (AccountManager.getInstance().getAccount(account).getState() == ConnectionState.connected) {
                    return true;
                }
            }
            return false;
        });
    }

    /** Registers tel with nick on the login screen; returns the main screen's intent that it starts. */
    private Intent register(LoginHomeActivity login, String tel, String nick) throws Exception {
        type(login, R.id.account_user_name, tel);
        // The password holds "&" and "#" and must be stored and used unchanged.
        type(login, R.id.account_password, "se&cret#1");
        type(login, R.id.account_nick, nick);
        login.findViewById(R.id.register_button).performClick();
        enterCode(next(login), tel, null);
        Intent main = next(login);
        assertEquals(ContactListActivity.class.getName(), main.getComponent().getClassName());
        // A successful registration closes the login screen.
        assertTrue(login.isFinishing());
        return main;
    }

    private static String nick(Activity home) {
        return ((TextView) home.findViewById(R.id.nick_name)).getText().toString();
    }

    @Test
    public void registerWithCaptchaAndSmsCodeLandsOnTheMainScreenWithTheNickInTheOwnVCard() throws Exception {
        ContactListActivity home = start(ContactListActivity.class,
                register(start(LoginHomeActivity.class, LoginHomeActivity.createIntent(app)), newPhone(), "Ann"));
        await(() -> "Ann".equals(nick(home)));
        awaitConnected();
        // The typed password is saved under "user_password".
        assertEquals("se&cret#1", SharedPrefsStrListUtil.getStringValue(app, "user_password", null));
        AccountJid account = AccountManager.getInstance().getEnabledAccounts().iterator().next();
        assertEquals("Ann", VCardManager.getInstanceFor(AccountManager.getInstance().getAccount(account).getConnection())
                .loadVCard().getNickName());
    }

    @Test
    public void aSecondUserGetsTheirOwnMeTabAndIsFoundByNameWithoutOpeningIt() throws Exception {
        String telA = newPhone();
        ContactListActivity homeA = start(ContactListActivity.class,
                register(start(LoginHomeActivity.class, LoginHomeActivity.createIntent(app)), telA, "Nia"));
        await(() -> "Nia".equals(nick(homeA)));
        homeA.findViewById(R.id.exit_layout).performClick(); // Me → Log off
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent mainB = register(start(LoginHomeActivity.class, next(homeA)), newPhone(), "Bo");
        awaitConnected(); // before the main screen's Me tab asks for a vCard
        ContactListActivity homeB = start(ContactListActivity.class, mainB);
        await(() -> "Bo".equals(nick(homeB))); // B stays on the contacts tab
        // B's login name, later used as the search term.
        String userB = AccountManager.getInstance().getEnabledAccounts().iterator().next().getFullJid().getLocalpartOrNull().toString();

        // B's account is removed so that only A is enabled after A logs in again.
        AccountManager.getInstance().removeAccount(AccountManager.getInstance().getEnabledAccounts().iterator().next());
        Intent mainA = logIn(telA, "se&cret#1");
        awaitConnected();
        ContactListActivity homeA2 = start(ContactListActivity.class, mainA);
        await(() -> "Nia".equals(nick(homeA2)));
        AddUserActivity search = start(AddUserActivity.class, null);
        type(search, R.id.edit_text, userB);
        ((Toolbar) search.findViewById(R.id.toolbar_default)).getMenu().performIdentifierAction(R.id.action_search, 0);
        // The search hands B's name on in the intent. The profile screen is not opened.
        assertEquals(userB, next(search).getStringExtra("user_name_key"));
    }

    @Test
    public void logInWithPhoneAndPasswordOpensTheMainScreen() throws Exception {
        String tel = newPhone();
        String user = registerUser(tel, "secret2");
        assertEquals(ContactListActivity.class.getName(), logIn(tel, "secret2").getComponent().getClassName());
        awaitConnected();
        assertEquals(user + "@connect.service.example",
                AccountManager.getInstance().getEnabledAccounts().iterator().next().getFullJid().asBareJid().toString());
    }

    @Test
    public void logInByUserNameChecksThePasswordAndOnlyTheScreenThatAskedLogsIn() throws Exception {
        String user = registerUser(newPhone(), "secret6");
        // left open, as "Forgot password" leaves it, after a captcha opened and backed out of
        ActivityController<LoginHomeActivity> first = Robolectric.buildActivity(LoginHomeActivity.class,
                LoginHomeActivity.createIntent(app)).setup();
        type(first.get(), R.id.account_user_name, user);
        type(first.get(), R.id.account_password, "secret6");
        first.get().findViewById(R.id.login_button).performClick();
        // Takes the captcha started by the first screen without passing it. pause and resume
        // return to the first screen.
        next(first.get());
        first.pause().resume();
        // Only this second screen may log in once its captcha is passed.
        LoginHomeActivity login = start(LoginHomeActivity.class, LoginHomeActivity.createIntent(app));
        type(login, R.id.account_user_name, user);
        type(login, R.id.account_password, "wrong66");
        login.findViewById(R.id.login_button).performClick();
        captcha(next(login), true);
        // A wrong password shows the failure toast, adds no account and saves no password.
        awaitToast(app.getString(R.string.login_home_failed));
        assertFalse(AccountManager.getInstance().hasAccounts());
        assertNull(SharedPrefsStrListUtil.getStringValue(app, "user_password", null));

        // Cleared so that the last check proves no screen showed a failure on the right password.
        ShadowToast.reset();
        type(login, R.id.account_password, "secret6");
        login.findViewById(R.id.login_button).performClick();
        captcha(next(login), true);
        assertEquals(ContactListActivity.class.getName(), next(login).getComponent().getClassName());
        awaitConnected();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** The account server holds the phone under the password the bind set. */
    private void assertBoundPhone(String user, String password, String tel) throws Exception {
        // The server answers with the password's MD5 hash, and the body is decoded with the
        // password itself.
        String body = get("https://reg.example:2020/?action=gettel&out_format=json&user_name=" + user
                + "&im_user_pass=" + HashUtil.hash(password, "MD5"));
        assertEquals(tel, new JSONObject(DesBase64.DecodeString_ver1(body, password)).getString("tel"));
    }

    @Test
    public void bindPhoneSetsPhoneAndPassword() throws Exception {
        String user = registerUser(newPhone(), "secret3");
        // The bind screen starts with a stored password, as after a login.
        SharedPrefsStrListUtil.putStringValue(app, "user_password", "secret3");
        String tel = newPhone();
        BindPhoneActivity bind = start(BindPhoneActivity.class, new Intent(app, BindPhoneActivity.class)
                .putExtra("userjid_key", user + "@connect.service.example"));
        type(bind, R.id.account_phone, tel);
        type(bind, R.id.account_password, "se&cret#4");
        bind.findViewById(R.id.bind_button).performClick();
        enterCode(next(bind), tel, null);
        awaitToast(app.getString(R.string.bind_mobile_success));
        assertTrue(bind.isFinishing());
        assertEquals("se&cret#4", SharedPrefsStrListUtil.getStringValue(app, "user_password", null));
        // The new phone must be held under the new password.
        assertBoundPhone(user, "se&cret#4", tel);
    }

    @Test
    public void boundPhoneScreenOpensChangePhoneAndShowsTheNewOne() throws Exception {
        String old = newPhone();
        String user = registerUser(old, "secret5");
        String tel = newPhone();
        BindPhoneInfoActivity info = start(BindPhoneInfoActivity.class, new Intent(app, BindPhoneInfoActivity.class)
                .putExtra("userjid_key", user + "@connect.service.example").putExtra("phone_key", old));
        assertEquals(old, ((TextView) info.findViewById(R.id.text_phone)).getText().toString());
        info.findViewById(R.id.reset_button).performClick();
        ModifyBindPhoneActivity modify = start(ModifyBindPhoneActivity.class, next(info));
        type(modify, R.id.et_phone, tel);
        type(modify, R.id.et_pass, "secret5");
        modify.findViewById(R.id.bind_button).performClick();
        enterCode(next(modify), tel, null);
        awaitToast(app.getString(R.string.bind_mobile_success));
        assertTrue(modify.isFinishing());
        // The still-open info screen shows the new phone once the change succeeds.
        assertEquals(tel, ((TextView) info.findViewById(R.id.text_phone)).getText().toString());
    }

    @Test
    public void resetForgottenPasswordThenBackToLogin() throws Exception {
        String tel = newPhone();
        String user = registerUser(tel, "secret8");
        LoginHomeActivity login = start(LoginHomeActivity.class, LoginHomeActivity.createIntent(app));
        login.findViewById(R.id.forget_password).performClick();
        ResetPasswordActivity reset = start(ResetPasswordActivity.class, next(login));
        type(reset, R.id.et_phone, tel);
        type(reset, R.id.et_pass, "se&cret#9");
        reset.findViewById(R.id.bind_button).performClick();
        VerificationSMSActivity sms = enterCode(next(reset), tel, null);
        awaitToast(app.getString(R.string.reset_success));
        // After a reset, the SMS screen returns to the login screen.
        assertEquals(LoginHomeActivity.class.getName(), next(sms).getComponent().getClassName());
        assertTrue(reset.isFinishing());
        String body = get("https://reg.example:2020/?action=gettel&out_format=json&user_name=" + user
                + "&im_user_pass=" + HashUtil.hash("se&cret#9", "MD5"));
        // A result of 1 shows that the server accepts the new password.
        assertEquals(1, new JSONObject(DesBase64.DecodeString_ver1(body, "se&cret#9")).getInt("result"));
    }

    /** The older screens ask the SMS node for a code from their own button, then send it with the change. */
    private void codeThenSubmit(Activity activity, String tel, int codeButton, int submit) throws Exception {
        type(activity, R.id.account_phone, tel);
        activity.findViewById(codeButton).performClick();
        // The code is read from the stub only after the screen confirms it was sent.
        awaitToast(app.getString(R.string.code_send));
        type(activity, R.id.account_code, get("http://127.0.0.1:2018/stub/sms?tel=" + tel));
        activity.findViewById(submit).performClick();
    }

    @Test
    public void oldChangePhoneScreenChangesPhoneWithSmsCode() throws Exception {
        String old = newPhone();
        String user = registerUser(old, "secret1");
        ModifyBindPhoneActivity_old modify = start(ModifyBindPhoneActivity_old.class, ModifyBindPhoneActivity_old.createIntent(app)
                .putExtra("userjid_key", user + "@connect.service.example").putExtra("phone_key", old));
        type(modify, R.id.account_password, "secret1");
        codeThenSubmit(modify, newPhone(), R.id.code_button_phone, R.id.bind_button);
        awaitToast(app.getString(R.string.bind_mobile_success));
        assertTrue(modify.isFinishing());
    }

    @Test
    public void oldRegisterScreenRegistersWithSmsCodeAndCaptchaThenLogsIn() throws Exception {
        RegisterActivity_old register = start(RegisterActivity_old.class, RegisterActivity_old.createIntent(app));
        type(register, R.id.account_user_name, "Ann");
        type(register, R.id.account_password, "se&cret#1");
        codeThenSubmit(register, newPhone(), R.id.code_button_phone, R.id.register_button);
        // The old register screen asks for the captcha after the submit.
        captcha(next(register), true);
        awaitConnected();
        assertTrue(register.isFinishing());
    }

    @Test
    public void oldBindPhoneScreenBindsWithSmsCodeAndSetsTheTypedPassword() throws Exception {
        String user = registerUser(newPhone(), "secret1");
        SharedPrefsStrListUtil.putStringValue(app, "user_password", "secret1");
        String tel = newPhone();
        BindPhoneActivity_old bind = start(BindPhoneActivity_old.class, BindPhoneActivity_old.createIntent(app)
                .putExtra("userjid_key", user + "@connect.service.example"));
        type(bind, R.id.account_password, "my&pass1");
        codeThenSubmit(bind, tel, R.id.code_button_phone, R.id.bind_button);
        // The old bind screen also asks for the captcha after the submit.
        captcha(next(bind), true);
        awaitToast(app.getString(R.string.bind_mobile_success));
        assertEquals("my&pass1", SharedPrefsStrListUtil.getStringValue(app, "user_password", null));
        assertBoundPhone(user, "my&pass1", tel);
    }

    @Test
    public void oldResetScreenSetsPasswordWithSmsCodeThenBackToLogin() throws Exception {
        String tel = newPhone();
        registerUser(tel, "secret1");
        ResetPasswordActivity_tel reset = start(ResetPasswordActivity_tel.class, ResetPasswordActivity_tel.createIntent(app));
        type(reset, R.id.account_password, "secret2");
        type(reset, R.id.account_again_password, "secret2");
        codeThenSubmit(reset, tel, R.id.code_button_phone, R.id.reset_button);
        awaitToast(app.getString(R.string.reset_success));
        assertEquals(LoginHomeActivity.class.getName(), next(reset).getComponent().getClassName());
    }

    @Test
    public void sixMissedDragsLockTheCaptchaForTwoMinutes() throws Exception {
        ValidateCodeActivity activity = captcha(new Intent(app, ValidateCodeActivity.class).putExtra("action", "register"), false);
        SeekBar bar = activity.findViewById(R.id.dragBar);
        // captcha() already made the first miss, and these five more make six.
        for (int i = 1; i < 6; i++) {
            shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        }
        assertEquals(app.getString(R.string.code_verify_error), ShadowToast.getTextOfLatestToast());
        assertFalse(bar.isEnabled());
        // After two minutes the lock lifts and the slider is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertTrue(bar.isEnabled());
    }

    @Test
    public void registerRefusesRegisteredPhoneAndWrongCode() throws Exception {
        String tel = newPhone();
        registerUser(tel, "secret1");
        Intent register = new Intent(app, ValidateCodeActivity.class).putExtra("action", "register")
                .putExtra("phone", tel).putExtra("pass", "secret1").putExtra("nick", "Ann");
        // A phone already registered is refused after the captcha, and the screen closes.
        ValidateCodeActivity activity = captcha(register, true);
        awaitToast(app.getString(R.string.phone_is_reg));
        assertTrue(activity.isFinishing());

        String other = newPhone();
        // The same intent with a new phone and the wrong code "000000" must create no account.
        enterCode(register.putExtra("phone", other), other, "000000");
        awaitToast(app.getString(R.string.input_code_error));
        assertTrue(AccountManager.getInstance().getEnabledAccounts().isEmpty());
    }

    @Test
    public void inputChecksBeforeAnyRequest() throws Exception {
        LoginHomeActivity login = start(LoginHomeActivity.class, LoginHomeActivity.createIntent(app));
        type(login, R.id.account_user_name, newPhone());
        type(login, R.id.account_password, "secret1");
        // Registering with no nick stops at the nick check.
        login.findViewById(R.id.register_button).performClick();
        assertEquals(app.getString(R.string.nickname_null), ShadowToast.getTextOfLatestToast());
        // A 5-character password fails the length check before any request is made.
        type(login, R.id.account_password, "12345");
        login.findViewById(R.id.login_button).performClick();
        assertEquals(app.getString(R.string.paddword_length), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
