package com.dorrotro.android.data.connection;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.dorrotro.android.data.Application;
import com.dorrotro.android.data.account.AccountManager;
import com.dorrotro.android.data.entity.AccountJid;
import com.dorrotro.android.receiver.ConnectivityReceiver;
import com.jalmenix.play.xfptpInstance;

/**
 * Follows the device's network state: connects the enabled accounts when a network is there and
 * renews the download network rule.
 */
public class NetworkManager {

    /**
     * Created eagerly with the class, so getInstance never returns null.
     */
    private static final NetworkManager instance = new NetworkManager();

    public static NetworkManager getInstance() {
        return instance;
    }

    /** From API 24 on, connectivity broadcasts reach only receivers registered in code. */
    public void onLoad() {
        // Below API 24 the receiver is declared in the manifest, so registering here too would
        // deliver each change twice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Application.getInstance().registerReceiver(new ConnectivityReceiver(),
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    /**
     * True only for an active network that is connected. No active network counts as unavailable.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                Application.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * The network state is handed on before the check, so it is renewed on loss as well as on
     * gain.
     */
    public void onNetworkChange() {
        xfptpInstance.getInstance().updateNetworkState();
        if (!isNetworkAvailable()) {
            return;
        }
        // Every enabled account is asked to connect, whatever state it is in now.
        for (AccountJid account : AccountManager.getInstance().getEnabledAccounts()) {
            AccountManager.getInstance().getAccount(account).connect();
        }
    }
}
