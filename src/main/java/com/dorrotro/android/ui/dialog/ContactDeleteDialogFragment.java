package com.dorrotro.android.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.dorrotro.android.data.Application;
import com.dorrotro.android.data.NetworkException;
import com.dorrotro.android.data.entity.AccountJid;
import com.dorrotro.android.data.entity.UserJid;
import com.dorrotro.android.data.message.MessageManager;
import com.dorrotro.android.data.roster.RosterManager;
import com.dorrotro.android.utils.BaseHandleMessage;
import com.dorrotro.android.utils.StringUtils;
import com.jalmenix.phone.R;

/**
 * Asks before deleting a friend; deletes it from the roster, then sends bus messages 17 (friend
 * deleted) and 9 (refresh the lists).
 */
public class ContactDeleteDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    /**
     * Prefixed with the class name so the keys cannot clash with other entries in the arguments
     * Bundle.
     */
    private static final String ARG_ACCOUNT = "com.dorrotro.android.ui.dialog.ContactDeleteDialogFragment.ARG_ACCOUNT";
    private static final String ARG_USER = "com.dorrotro.android.ui.dialog.ContactDeleteDialogFragment.ARG_USER";

    private AccountJid account;
    private UserJid user;

    /**
     * The account goes in as a Parcelable and the user as a Serializable; onCreateDialog reads
     * them back the same way, so both sides must change together.
     */
    public static ContactDeleteDialogFragment newInstance(AccountJid account, UserJid user) {
        ContactDeleteDialogFragment fragment = new ContactDeleteDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable(ARG_ACCOUNT, account);
        arguments.putSerializable(ARG_USER, user);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The fields are filled from the arguments each time the dialog is built, so they survive
        // the fragment being recreated.
        account = getArguments().getParcelable(ARG_ACCOUNT);
        user = (UserJid) getArguments().getSerializable(ARG_USER);
        return new AlertDialog.Builder(getActivity())
                .setMessage(getString(R.string.delete_friend_confirm, StringUtils.subStringStart(user.toString(), "@")))
                .setPositiveButton(R.string.delete_friend, this)
                .setNegativeButton(R.string.action_cancel, null)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Copied into finals so the background task keeps the pair it was started with.
        final AccountJid account = this.account;
        final UserJid user = this.user;
        // Runs on the UI thread before the delete, so the chat is closed even if the delete fails.
        MessageManager.getInstance().closeChat(account, user);
        Application.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    RosterManager.getInstance().deleteContact(account, user);
                } catch (NetworkException e) {
                    Application.getInstance().onError(e);
                    return;
                }
                // Sent from the background thread; each handler runs them on its own looper.
                BaseHandleMessage.getInstance().setHandlerMessage(17, null);
                BaseHandleMessage.getInstance().setHandlerMessage(9, null);
            }
        });
    }
}
