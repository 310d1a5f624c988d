/*
 * Logs the action of each broadcast it receives and then calls NetworkManager's onNetworkChange,
 * handing every such broadcast on to the shared network manager.
 */
package com.dorrotro.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorrotro.android.data.connection.NetworkManager;
import com.dorrotro.android.data.log.LogManager;

/**
 * Listen for network connectivity changes.
 *
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogManager.i(this, "onReceive " + intent.getAction());
        NetworkManager.getInstance().onNetworkChange();
    }

}
