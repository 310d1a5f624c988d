package com.dorrotro.android.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dorrotro.android.data.account.AccountItem;
import com.dorrotro.android.data.account.AccountManager;
import com.dorrotro.android.data.entity.AccountJid;
import com.jalmenix.phone.R;

/**
 * Asks whether to reconnect the account; on confirmation its connection is closed and opened again.
 */
public class AccountReconnectionDialog extends AlertDialog {

    public AccountReconnectionDialog(Activity activity, final AccountJid account) {
        super(activity);
        setMessage(activity.getString(R.string.account_reconnect_confirm, account == null ? "" : account.toString()));
        setButton(BUTTON_NEGATIVE, activity.getString(R.string.cancel), (OnClickListener) null);
        setButton(BUTTON_POSITIVE, activity.getString(R.string.ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A null account, or one AccountManager no longer knows, makes confirming do
                // nothing.
                AccountItem accountItem = account == null ? null : AccountManager.getInstance().getAccount(account);
                if (accountItem != null) {
                    // Closed first and then opened, both on the UI thread, in this order.
                    accountItem.disconnect();
                    accountItem.connect();
                }
            }
        });
    }
}
