package com.dorrotro.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrotro.android.ui.activity.ContactListActivity;
import com.dorrotro.android.ui.activity.LoadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import stub.server.StubServer;

/**
 * The README's start command (not part of `mvn test`): launches the app in Robolectric, prints the
 * screen shown and its texts, and saves it as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    @Test
    public void run() throws Exception {
        // Started before any activity, so the app's requests have something to reach.
        StubServer.ensureRunning();
        Application app = RuntimeEnvironment.getApplication();
        // The package gets the test certificate as its signature before LoadActivity starts; the
        // printed isFinishing shows how the screen judged that key.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(StartTest.testCertificate())};
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        LoadActivity load = Robolectric.buildActivity(LoadActivity.class, launch).setup().get();
        System.out.println("LoadActivity, signed with a key of this build's own, finishing: " + load.isFinishing());

        Activity main = Robolectric.buildActivity(ContactListActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity(); // with no account yet, the login screen
        // Follows only one step: the screen the main activity started as it finished.
        if (main.isFinishing() && next != null) {
            main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        // the contacts tab is built on message 9, a second after the screen opens
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View root = main.getWindow().getDecorView();
        System.out.println("Shown: " + main.getClass().getName());
        printTexts(root);
        // Real pixels depend on NATIVE graphics mode; the decor view has its size once the looper
        // has idled.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/screen.png");
    }

    private static void printTexts(View view) {
        // A hidden or gone view is skipped along with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
