/*
 * Calls AccountManager's goXa on every broadcast it receives, with no check of the intent's
 * contents; createIntent builds an explicit intent naming this receiver so a sender can target it
 * directly.
 */
package com.dorrotro.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorrotro.android.data.account.AccountManager;

/**
 * Go to XA mode.
 *
 */
public class GoXaReceiver extends BroadcastReceiver {

    static public Intent createIntent(Context context) {
        return new Intent(context, GoXaReceiver.class);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AccountManager.getInstance().goXa();
    }

}
