package com.dorrotro.android.data.extension.vcard;

import com.dorrotro.android.data.entity.AccountJid;

import org.jivesoftware.smackx.vcardtemp.packet.VCard;
import org.jxmpp.jid.Jid;

/**
 * Told when a requested vCard arrives or cannot be had.
 */
public interface OnVCardListener {

    /**
     * Called on the UI thread. The vCard is empty when the server holds none.
     */
    void onVCardReceived(AccountJid account, Jid user, VCard vCard);

    void onVCardFailed(AccountJid account, Jid user);
}
