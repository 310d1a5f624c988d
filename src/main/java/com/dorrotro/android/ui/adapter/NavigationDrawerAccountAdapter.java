/*
 * Supplies the navigation drawer's account rows, one for each enabled account, through
 * BaseListEditorAdapter's getTags. Each row shows three things: a name taken from the roster's
 * best contact for the account's verbose name, the verbose name itself, and a text for the
 * account's connection state. Rows are recycled, so every bind rewrites each view.
 */
package com.dorrotro.android.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrotro.android.data.account.AccountManager;
import com.dorrotro.android.data.connection.ConnectionItem;
import com.dorrotro.android.data.connection.ConnectionState;
import com.dorrotro.android.data.entity.AccountJid;
import com.dorrotro.android.data.entity.UserJid;
import com.dorrotro.android.data.log.LogManager;
import com.dorrotro.android.data.roster.RosterManager;
import com.dorrotro.android.ui.color.ColorManager;
import com.jalmenix.phone.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class NavigationDrawerAccountAdapter extends BaseListEditorAdapter<AccountJid> {

    public NavigationDrawerAccountAdapter(Activity activity) {
        super(activity);
    }

    @Override
    protected Collection<AccountJid> getTags() {
        // The enabled accounts are copied into a new list, so sorting it by AccountJid's natural
        // order leaves AccountManager's collection unchanged.
        ArrayList<AccountJid> accountJids = new ArrayList<AccountJid>();
        accountJids.addAll(AccountManager.getInstance().getEnabledAccounts());
        Collections.sort(accountJids);
        return accountJids;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AccountManager accountManager = AccountManager.getInstance();

        // A recycled row is reused, and a new one is inflated only when there is none to reuse.
        if (convertView == null) {
            LayoutInflater layoutInflater = getActivity().getLayoutInflater();
            convertView = layoutInflater.inflate(R.layout.contact_list_drawer_account_item, parent, false);
        }

        AccountJid account = getItem(position);

        TextView nameView = convertView.findViewById(R.id.name);
        // If the verbose name cannot be parsed into a UserJid, the exception is logged and the
        // verbose name itself is shown, not a recycled row's name.
        try {
            // The verbose name is parsed as a UserJid, and the name of the roster's best contact
            // for that user under this account is shown.
            nameView.setText(RosterManager.getInstance().getBestContact(account, UserJid.from(accountManager.getVerboseName(account))).getName());
        } catch (UserJid.UserJidCreateException e) {
            LogManager.exception(this, e);
            nameView.setText(accountManager.getVerboseName(account));
        }
        // The text colour comes from the account painter, so each account can have its own colour.
        nameView.setTextColor(ColorManager.getInstance().getAccountPainter().getAccountTextColor(account));

        TextView accountView = convertView.findViewById(R.id.account_jid);
        accountView.setText(accountManager.getVerboseName(account));

        // An account that AccountManager no longer returns is shown as offline instead of failing
        // on a null item.
        ConnectionItem connectionItem = accountManager.getAccount(account);
        ConnectionState connectionState = connectionItem == null
                ? ConnectionState.offline : connectionItem.getState();

        TextView statusView = convertView.findViewById(R.id.status);
        // Each ConnectionState supplies its own string resource id, which is resolved through the
        // activity.
        statusView.setText(getActivity().getString(connectionState.getStringId()));

        return convertView;
    }

}
