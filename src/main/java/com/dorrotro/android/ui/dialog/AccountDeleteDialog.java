package com.dorrotro.android.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dorrotro.android.data.account.AccountManager;
import com.dorrotro.android.data.entity.AccountJid;
import com.dorrotro.android.ui.activity.LoginHomeActivity;
import com.dorrotro.android.utils.BaseHandleMessage;
import com.jalmenix.phone.R;

/**
 * Log off: on confirmation the account is removed from the phone, the settings screen closes
 * (message 61) and the login screen opens.
 */
public class AccountDeleteDialog extends AlertDialog {

    public AccountDeleteDialog(final Activity activity, final AccountJid account) {
        super(activity);
        // A null account shows an empty name in the message instead of failing.
        setMessage(activity.getString(R.string.account_delete_confirm, account == null ? "" : account.toString()));
        setButton(BUTTON_NEGATIVE, activity.getString(R.string.cancel), (OnClickListener) null);
        setButton(BUTTON_POSITIVE, activity.getString(R.string.ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With no account nothing is removed, but message 61 still goes out and the login
                // screen still opens.
                if (account != null) {
                    AccountManager.getInstance().removeAccount(account);
                }
                // The account is removed before the settings screen is told to close and before
                // login starts.
                BaseHandleMessage.getInstance().setHandlerMessage(61, null);
                activity.startActivity(LoginHomeActivity.createIntent(activity));
            }
        });
    }
}
