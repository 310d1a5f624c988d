package com.dorrotro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import com.dorrotro.android.service.DorrotroService;
import com.dorrotro.android.ui.activity.ContactListActivity;
import com.dorrotro.android.ui.activity.ExternalStorageDialog;
import com.dorrotro.android.ui.activity.LoadActivity;
import com.dorrotro.android.ui.activity.LoginHomeActivity;
import com.dorrotro.android.ui.activity.StorageAuthDialog;
import com.dorrotro.android.utils.BaseHandleMessage;
import com.jalmenix.browser.XfmainActivity;
import com.jalmenix.play.gui.audio.NetWorkActivity;
import com.jalmenix.phone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

/** The start: launcher, main screen, storage screens, service and boot. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** A certificate of the test's own, made with keytool, as the package's signature. */
    static byte[] testCertificate() throws Exception {
        File store = File.createTempFile("test-sign", ".p12");
        // createTempFile leaves an empty file, which keytool would refuse to load as a keystore.
        // Deleting it lets keytool create the store.
        store.delete();
        Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                "-genkeypair", "-alias", "test", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=test",
                "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "changeit")
                .redirectErrorStream(true).start();
        // The output is drained before waiting so that a full pipe cannot stall keytool.
        keytool.getInputStream().readAllBytes();
        assertEquals(0, keytool.waitFor());
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (java.io.FileInputStream in = new java.io.FileInputStream(store)) {
            keyStore.load(in, "changeit".toCharArray());
        }
        store.delete();
        return keyStore.getCertificate("test").getEncoded();
    }

    @Test
    public void launcherSignedWithAnotherKeyClosesBeforeLoading() throws Exception {
        // The package is given a signature other than the app's own, so the launcher's signature
        // check must fail.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[]{new Signature(testCertificate())};
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoadActivity.class.getName(), launch.getComponent().getClassName());

        LoadActivity activity = Robolectric.buildActivity(LoadActivity.class, launch).setup().get();

        // The launcher must stop before it starts any screen or the service.
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void mainScreenOpensWithShortcutPageAndSendsANewUserToLogIn() {
        // With no account, the main screen closes and sends the user to the login screen.
        ContactListActivity plain = Robolectric.buildActivity(ContactListActivity.class).setup().get();
        assertTrue(plain.isFinishing());
        assertEquals(LoginHomeActivity.class.getName(), shadowOf(plain).getNextStartedActivity().getComponent().getClassName());

        // "extra_parse" picks the page the main screen forwards to: 7 opens the browser and 100
        // the network screen.
        Intent browser = new Intent(app, ContactListActivity.class).putExtra("extra_parse", 7);
        ContactListActivity activity = Robolectric.buildActivity(ContactListActivity.class, browser).setup().get();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(XfmainActivity.class.getName(), started.getComponent().getClassName());

        assertNotNull(activity.findViewById(R.id.container));
        assertEquals(3, ContactListActivity.Resum_Load);
        Intent network = new Intent(app, ContactListActivity.class).putExtra("extra_parse", 100);
        activity = Robolectric.buildActivity(ContactListActivity.class, network).setup().get();
        assertEquals(NetWorkActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storageScreensGrantAndContinueThroughMessage50() {
        final List<Object> messages = new ArrayList<>();
        // Keeps only the payloads of messages with what == 50.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 50) {
                    messages.add(msg.obj);
                }
            }
        };
        // The handler is removed again after the looper is idled, so later tests do not feed this
        // list.
        BaseHandleMessage.getInstance().addBaseHandleMessage(handler);
        // With both storage permissions granted, the permission screen finishes and hands over to
        // the storage dialog.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        StorageAuthDialog auth = Robolectric.buildActivity(StorageAuthDialog.class).setup().get();
        assertTrue(auth.isFinishing());
        Intent next = shadowOf(auth).getNextStartedActivity();
        assertEquals(ExternalStorageDialog.class.getName(), next.getComponent().getClassName());

        // MANAGE_EXTERNAL_STORAGE and an external directory let the allow button complete.
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        ShadowEnvironment.addExternalDir("storage");
        ExternalStorageDialog dialog = Robolectric.buildActivity(ExternalStorageDialog.class, next).setup().get();
        dialog.findViewById(R.id.allow).performClick();
        // Delivers the posted message 50 before the assertions run.
        shadowOf(Looper.getMainLooper()).idle();
        BaseHandleMessage.getInstance().removeBaseHandleMessage(handler);

        assertTrue(dialog.isFinishing());
        // Exactly one message, carrying 6.
        assertEquals("[6]", messages.toString());
        // The default of 1 would show if the version were never written. The dialog must store 2.
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(app).getInt("jalmenix_ExternalStorage_version", 1));
    }

    @Test
    public void serviceRunsInForegroundWithItsNotification() {
        // The start command uses flags 0 and start id 1.
        ServiceController<DorrotroService> controller = Robolectric.buildService(DorrotroService.class).create().startCommand(0, 1);
        assertEquals(1, shadowOf(controller.get()).getLastForegroundNotificationId());
        assertEquals(app.getString(R.string.app_name),
                shadowOf(shadowOf(controller.get()).getLastForegroundNotification()).getContentTitle());
    }

    @Test
    public void bootStartsTheService() {
        // setPackage restricts the broadcast to this app's receivers. The looper is idled so that
        // the broadcast is delivered.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DorrotroService.class.getName(), service.getComponent().getClassName());
    }
}
