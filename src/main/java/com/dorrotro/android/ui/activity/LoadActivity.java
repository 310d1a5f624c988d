/*
 * Splash activity that decides whether and how to open ContactListActivity, then closes itself. On
 * a first run in the process it compares the signing certificate's public key with a fixed string,
 * stores the version code, screens out redundant launcher starts, shows a storage dialog if
 * needed, then starts DorrotroService, registers for account changes and opens the main screen.
 * The static Load_first_run flag splits that first-run path from later starts, which open the main
 * screen and finish at once. Handler messages with what 50, delivered through BaseHandleMessage,
 * resume or end loading, and two Timer pairs add a delayed finish and a delayed launch.
 */
package com.dorrotro.android.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.dorrotro.android.data.Application;
import com.dorrotro.android.data.account.listeners.OnAccountChangedListener;
import com.dorrotro.android.data.entity.AccountJid;
import com.dorrotro.android.service.DorrotroService;
import com.dorrotro.android.utils.BaseHandleMessage;
import com.jalmenix.phone.R;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Timer;
import java.util.TimerTask;

import org.videolan.libvlc.util.AndroidUtil;

public class LoadActivity extends Activity implements OnAccountChangedListener {
    Context context;
    private SharedPreferences mSettings;
    private boolean Show_finish = false;
    private boolean Load_success = false;
    private boolean OnAccountChanged = false;
    /**
     * Static, so the permission and storage-dialog check in onCreate runs at most once per
     * process, even when the activity is created again.
     */
    public static boolean onOpenPermission = false;
    private static boolean xmpp_Load_ok = false;
    private boolean onStartLoad = false;
    /**
     * Static and true until the first RunMainWindows call clears it, so every later instance in
     * the same process skips the certificate check and the service start.
     */
    public static boolean Load_first_run = true;
    public static boolean Error_Load_OK = false;
    public static int Load_Ads_error;
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;


    /**
     * Timer and task for the 3-second delayed launch set by Timers_CS. They are nulled on release
     * so the next call builds new ones, because a cancelled Timer cannot schedule again.
     */
    private Timer mst_CS = null;
    private TimerTask mTask_CS = null;

    /**
     * Timer and task for the delayed finish that RunMainWindows arms after the first launch.
     */
    private Timer mst_wc = null;
    private TimerTask mTask_wc = null;

    public static boolean mxplayall = false;

    public boolean waitingOnRestart = false;
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Only what 50 is handled, with the code in msg.obj as a String. "1" opens the main
            // screen directly, "6" and "8" run the full load, "24" goes through closeActivity, and
            // any other code is ignored.
            if (msg.what == 50) {
                String em = (String) msg.obj;
                if (em.equals("1")) {
                    startLoad(false);
                } else if (em.equals("6")) {
                    startLoad(true);
                } else if (em.equals("8")) {
                    startLoad(true);
                } else if (em.equals("24")) {
                    closeActivity();
                }
            }
            // Returning false also lets the Handler's own handleMessage run for every message.
            return false;
        }
    });

    public static void Load_New_SplashWindows(int ua, Context context1, boolean runxmpp, boolean Splash2) {
    }

    public LoadActivity() {
    }

    /**
     * Cancels the delayed finish and nulls both fields, so a later Timers_wc call starts over with
     * a new Timer and task.
     */
    protected void Releas_wc() {
        try {
            if (mst_wc != null) {
                mst_wc.cancel();
                mst_wc = null;
            }
            if (mTask_wc != null) {
                mTask_wc.cancel();
                mTask_wc = null;
            }
        } catch (IllegalStateException e) {

        }
    }

    /**
     * Builds the Timer and task lazily and schedules one finish() after the given delay in
     * milliseconds. The task runs on the Timer's thread. Scheduling a task that is already
     * scheduled throws IllegalStateException, which is caught, so the first delay stands.
     */
    protected void Timers_wc(long timers) {
        if (mst_wc == null) mst_wc = new Timer();
        if (mTask_wc == null)
            mTask_wc = new TimerTask() {
                @Override
                public void run() {
                    Releas_wc();
                    finish();
                }
            };
        try {
            if (mst_wc != null) {
                if (mTask_wc != null) {
                    mst_wc.schedule(mTask_wc, timers);
                }
            }
        } catch (IllegalStateException e) {
        }
    }

    /**
     * Schedules a delayed RunMainWindows. It only acts if Load_first_run is still true when it
     * fires, so once the main screen has opened by another route it just releases itself.
     */
    protected void Timers_CS(long timers) {
        if (mst_CS == null) mst_CS = new Timer();
        if (mTask_CS == null)
            mTask_CS = new TimerTask() {
                @Override
                public void run() {
                    Releas_CS();
                    if (Load_first_run) {
                        RunMainWindows();
                    }
                }
            };
        try {
            if (mst_CS != null) {
                if (mTask_CS != null) {
                    mst_CS.schedule(mTask_CS, timers);
                }
            }
        } catch (IllegalStateException e) {
        }
    }

    /**
     * Same release pattern as Releas_wc; onPause also calls it, so the delayed launch cannot fire
     * after the activity leaves the foreground.
     */
    protected void Releas_CS() {
        try {
            if (mst_CS != null) {
                mst_CS.cancel();
                mst_CS = null;
            }
            if (mTask_CS != null) {
                mTask_CS.cancel();
                mTask_CS = null;
            }
        } catch (IllegalStateException e) {

        }
    }


    /**
     * On the first run it clears Load_first_run, opens ContactListActivity and finishes 500 ms
     * later. On later runs it finishes at once and opens ContactListActivity unless
     * ContactListActivity.Resum_Load is 3. Example: a second call with Resum_Load == 3 only closes
     * the splash.
     */
    public void RunMainWindows() {
        int action = getIdFromShortcut();
        if (Load_first_run) {
            Load_first_run = false;
            startApplication(action);
            Timers_wc(500);
        } else {
            if (ContactListActivity.Resum_Load != 3) {
                startApplication(action);
            }
            finish();
        }
    }


    /**
     * Releases mTimer and mTimerTask in the same way as the other release methods.
     */
    protected void Releas_Timers() {
        try {
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
            if (mTimerTask != null) {
                mTimerTask.cancel();
                mTimerTask = null;
            }
        } catch (IllegalStateException e) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (mxplayall) {

            String TAG = null;
            String logFilePath = TAG + "_"
                    + DateFormat.format("yyyyMMdd_kkmmss", System.currentTimeMillis()).toString()
                    + ".log";
            FileOutputStream fos;

            try {
                fos = new FileOutputStream(logFilePath);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return;
            }
            OutputStreamWriter writer = new OutputStreamWriter(fos);
            BufferedWriter writer2 = new BufferedWriter(writer);

            try {
                writer2.write(TAG);
                writer2.newLine();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    writer2.close();
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The certificate check and version lookup run only on the first start in a process.
        if (Load_first_run) {
            PackageInfo info = null;
            try {
                info = getPackageManager().getPackageInfo(getPackageName(), 0);
                // Only the first signing signature is read. It is parsed as X.509 and the public
                // key's string form is searched for the fixed hex text below.
                PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
                if (pinfo != null) {
                    Signature[] signatures = pinfo.signatures;
                    if (signatures.length > 0) {
                        Signature signature = signatures[0];
                        CertificateFactory cf = null;
                        try {
                            cf = CertificateFactory.getInstance("X.509");

                            X509Certificate c = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(signature.toByteArray()));
                            String pubKeyString = c.getPublicKey().toString();
                            // When the text is not found, the activity finishes before any layout
                            // is set. A CertificateException is only printed, and start-up
                            // continues.
                            if (pubKeyString.indexOf("d4ea8dca0a105ff7ff6174eac27267e32dbcdecbc4c2d65b40f4a4c9fa21491ff9bd76f80b39cef5851f4002fc6b3542d66b2b3aaf5f15de8ed6141b8152ea51e907a0579389b48a61a519b97a9d956a610b26797c5d177d4879a9e62e515a83c5cfe53babfbb191f8cb6d00c6503b9bf80ea9effe34d70d7789fed22f5601207cda6dcb2ef859ec48ca57d685b3812bae2e8012e8860b04eebde4acd2e0cd017c8f187558ecb0695863acc32736d1d475fd0d91d2b48086d1bf76b56354931bdcda98030f0251e07d9325793d7be2bfd4f9560844a8cda924a9b4edcdfb851e264b3b348a17792ed5139200efb89e88b1c80548ec5058d1f4b60219aa93fd1d") == -1) {
                                LoadActivity.this.finish();
                                return;
                            }
                        } catch (CertificateException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
            // info stays null if the package lookup threw, and then mVersionNumber is left
            // unchanged.
            if (info != null) {
                ContactListActivity.mVersionNumber = info.versionCode;
            }
        }
        setContentView(R.layout.activity_load);
        // FLAG_ACTIVITY_BROUGHT_TO_FRONT means an existing task was brought forward. Without a
        // shortcut action (id 0) the splash closes at once instead of loading again.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) > 0) {
            int action = getIdFromShortcut();
            if (action <= 0) {
                finish();
                return;
            }
        } else {
            try {
                // When this activity is not the task root but was started by the launcher's MAIN
                // intent, the app is already running below it, so it closes unless a shortcut
                // asked for a screen. Any exception here is ignored and loading continues.
                if (!isTaskRoot()) {
                    Intent mainIntent = getIntent();
                    if (mainIntent != null) {
                        String action = mainIntent.getAction();
                        if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                            int id = getIdFromShortcut();
                            if (id <= 0) {
                                finish();
                                return;
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

        // false keeps the navigation bar and hides the status bar.
        setSystemUIVisible(false);
        context = this;
        mSettings = PreferenceManager.getDefaultSharedPreferences(this);
        // Registers the handler so messages sent through BaseHandleMessage reach it. onDestroy
        // removes it again.
        BaseHandleMessage.getInstance().addBaseHandleMessage(handler);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !onOpenPermission) {
            onOpenPermission = true;
            // With storage permission missing, or on Android 11 and later while the stored version
            // is still the default 1, a dialog activity is opened and loading stops here until a
            // handler message restarts it.
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                checkAndRequestPermission_storage();
                return;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                    && mSettings.getInt("jalmenix_ExternalStorage_version", 1) == 1) {

                Intent intent = new Intent(context, ExternalStorageDialog.class);
                startActivity(intent);
                return;
            }
        }

        startLoad(true);
    }


    /**
     * ready false, or any start after the first, goes straight to RunMainWindows. The first full
     * load starts the service and then arms the 3-second fallback, which does nothing once
     * RunMainWindows has cleared Load_first_run. An exception from RunMainWindows falls through to
     * the normal path.
     */
    private void startLoad(boolean ready) {
        onStartLoad = true;
        if (!ready || !Load_first_run) {
            try {
                RunMainWindows();
                return;
            } catch (Exception e) {
            }
        }
        if (ready) {
            Load_xmpp_code();
        }
        Timers_CS(3000);
    }

    private void checkAndRequestPermission_storage() {
        Intent ti = new Intent(context, StorageAuthDialog.class);
        startActivity(ti);
    }

    @Override
    protected void onDestroy() {
        // Unregister target when the activity is destroyed
        super.onDestroy();
        BaseHandleMessage.getInstance().removeBaseHandleMessage(handler);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Releas_CS();
        // The listener is removed only if Load_xmpp_code registered it, as recorded in
        // OnAccountChanged.
        if (OnAccountChanged) {
            try {
                Application.getInstance().removeUIListener(OnAccountChangedListener.class,
                        LoadActivity.this);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Left empty so Back does nothing while the splash is shown.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void closeActivity() {
        RunMainWindows();
    }

    /**
     * Only on the first run: it registers for account changes, starts DorrotroService in the
     * foreground, then calls update. Errors from the service start are swallowed, so the main
     * screen still opens.
     */
    private void Load_xmpp_code() {
        if (Load_first_run) {
            OnAccountChanged = true;
            Application.getInstance().addUIListener(OnAccountChangedListener.class, this);
            try {
                ContextCompat.startForegroundService(Application.getInstance(),
                        DorrotroService.createIntent(LoadActivity.this));
            } catch (Exception e) {
            }
            try {
                update();
            } catch (IllegalStateException e) {
            }
        }
    }

    private void update() {
        RunMainWindows();
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, LoadActivity.class);
    }

    /**
     * Any account change re-runs RunMainWindows. After the first run that opens the main screen
     * (unless Resum_Load is 3) and finishes.
     */
    @Override
    public void onAccountsChanged(Collection<AccountJid> accounts) {
        update();
    }

    private void startApplication(final int action) {
        Intent intent = new Intent(this, ContactListActivity.class);
        // A code of 0 means no shortcut, so no extra is added and ContactListActivity gets a plain
        // intent.
        if (action != 0) {
            intent.putExtra("extra_parse", action);
        }
        startActivity(intent);
    }

    private void setSystemUIVisible(boolean hideNav) {
        try {
            int uiOptions;
            // true also hides the navigation bar. Both branches keep sticky immersive mode with a
            // stable full-screen layout. Errors are ignored so the splash still loads.
            if (hideNav) {
                uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                getWindow().getDecorView().setSystemUiVisibility(uiOptions);
            } else {
                uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                getWindow().getDecorView().setSystemUiVisibility(uiOptions);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Maps the intent's shortcut action to the code passed as extra_parse. For example,
     * "jalmenix.shortcut.audio" gives 6. It returns 0 when AndroidUtil.isNougatMR1OrLater is
     * false, when the intent or action is missing, or when the action is not listed.
     */
    private int getIdFromShortcut() {
        int res = 0;
        if (!AndroidUtil.isNougatMR1OrLater) {
            return res;
        }
        Intent intent = getIntent();
        String action = intent != null ? intent.getAction() : null;
        if (!TextUtils.isEmpty(action)) {
            switch (action) {
                case "jalmenix.shortcut.video":
                    res = 5;
                    break;
                case "jalmenix.shortcut.browser":
                    res = 7;
                    break;
                case "jalmenix.shortcut.network":
                    res = 100;
                    break;
                case "jalmenix.shortcut.audio":
                    res = 6;
                    break;
                default:
                    break;
            }
        }
        return res;
    }

    public static void start(Context context, SharedPreferences sps, boolean xmpp_Load_ok) {
        if (mxplayall) {

            String TAG = null;
            String logFilePath = TAG + "_"
                    + DateFormat.format("yyyyMMdd_kkmmss", System.currentTimeMillis()).toString()
                    + ".log";
            FileOutputStream fos;

            try {
                fos = new FileOutputStream(logFilePath);
            } catch (FileNotFoundException e) {

                e.printStackTrace();
                return;
            }
            OutputStreamWriter writer = new OutputStreamWriter(fos);
            BufferedWriter writer2 = new BufferedWriter(writer);

            try {
                writer2.write(TAG);
                writer2.newLine();
            } catch (IOException e) {

                e.printStackTrace();
            } finally {

                try {
                    writer2.close();
                    writer.close();
                } catch (IOException e) {

                    e.printStackTrace();
                }
            }
        }

        // Reads an int preference with default 1; the result is not stored.
        sps.getInt("jalmenix_dk_new_gugo", 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mxplayall) {

            String TAG = null;
            String logFilePath = TAG + "_"
                    + DateFormat.format("yyyyMMdd_kkmmss", System.currentTimeMillis()).toString()
                    + ".log";
            FileOutputStream fos;

            try {
                fos = new FileOutputStream(logFilePath);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return;
            }
            OutputStreamWriter writer = new OutputStreamWriter(fos);
            BufferedWriter writer2 = new BufferedWriter(writer);

            try {
                writer2.write(TAG);
                writer2.newLine();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    writer2.close();
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The base implementation still runs whenever logging is off or the log file opened.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
