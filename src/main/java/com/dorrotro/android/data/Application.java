package com.dorrotro.android.data;

import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.dorrotro.android.data.account.AccountManager;
import com.dorrotro.android.data.connection.NetworkManager;
import com.dorrotro.xmpp.vcardupdate.VCardUpdate;
import com.dorrotro.xmpp.vcardupdate.VCardUpdateProvider;
import com.jalmenix.play.xfptpInstance;

import org.jivesoftware.smack.provider.ProviderManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base entry point: holds the UI listener registry, the UI and background executors, and the state
 * the service and the browser share.
 */
public class Application extends android.app.Application {

    private static Application instance;

    /** Set when the user chose Exit; the service then removes its notification on destroy. */
    public static boolean all_exit = false;

    /** True while the browser screen is in the foreground. */
    public static boolean browser_focus = false;

    private final Map<Class<?>, Collection<Object>> uiListeners = new HashMap<>();
    /**
     * Each executor has a single thread, so its tasks run one at a time in submit order. User
     * requests never queue behind background work.
     */
    private final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();
    private final ExecutorService backgroundExecutorForUserActions = Executors.newSingleThreadExecutor();
    private Handler handler;
    private boolean serviceStarted = false;

    public static Application getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is set first because the managers below call getInstance(). Moving this
        // line down would hand them null.
        instance = this;
        handler = new Handler(Looper.getMainLooper());
        // Registered before AccountManager.onLoad connects any account, so incoming stanzas are
        // parsed with this provider from the start.
        ProviderManager.addExtensionProvider(VCardUpdate.ELEMENT_NAME, VCardUpdate.NAMESPACE, new VCardUpdateProvider());
        NetworkManager.getInstance().onLoad();
        // The mobile-data setting is applied before accounts load. The "enable_3G_4G" preference
        // is off by default.
        xfptpInstance.getInstance().setMobileDataAllowed(
                PreferenceManager.getDefaultSharedPreferences(this).getBoolean("enable_3G_4G", false));
        AccountManager.getInstance().onLoad();
    }

    public void onServiceStarted() {
        if (serviceStarted) {
            return;
        }
        serviceStarted = true;
    }

    public void onServiceDestroy() {
        serviceStarted = false;
    }

    /**
     * Adding the same listener twice stores it twice. One remove call takes out only one copy.
     */
    public <T> void addUIListener(Class<T> cls, T listener) {
        synchronized (uiListeners) {
            Collection<Object> collection = uiListeners.get(cls);
            if (collection == null) {
                collection = new ArrayList<>();
                uiListeners.put(cls, collection);
            }
            collection.add(listener);
        }
    }

    public <T> void removeUIListener(Class<T> cls, T listener) {
        synchronized (uiListeners) {
            Collection<Object> collection = uiListeners.get(cls);
            if (collection != null) {
                collection.remove(listener);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public <T> Collection<T> getUIListeners(Class<T> cls) {
        synchronized (uiListeners) {
            Collection<Object> collection = uiListeners.get(cls);
            // Returns a copy, never null. Listeners can therefore add or remove themselves while
            // the caller iterates.
            return collection == null ? new ArrayList<T>() : new ArrayList<>((Collection<T>) collection);
        }
    }

    public void onError(final int resourceId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(Application.this, resourceId, Toast.LENGTH_LONG).show();
            }
        });
    }

    public void onError(NetworkException networkException) {
        onError(networkException.getResourceId());
    }

    /**
     * Always posted to the main looper, so the runnable runs later even when this is called on the
     * main thread.
     */
    public void runOnUiThread(Runnable runnable) {
        handler.post(runnable);
    }

    public void runInBackground(Runnable runnable) {
        backgroundExecutor.submit(runnable);
    }

    public void runInBackgroundUserRequest(Runnable runnable) {
        backgroundExecutorForUserActions.submit(runnable);
    }
}
