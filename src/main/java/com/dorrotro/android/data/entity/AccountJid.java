package com.dorrotro.android.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.jxmpp.jid.FullJid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.stringprep.XmppStringprepException;

import java.io.Serializable;

/**
 * The full JID (with resource) of one of the user's own accounts. Sent between screens both as a
 * Serializable and as a Parcelable.
 */
public class AccountJid implements Comparable<AccountJid>, Parcelable, Serializable {

    private final FullJid fullJid;

    private AccountJid(FullJid fullJid) {
        this.fullJid = fullJid;
    }

    /**
     * Wraps the given JID as it is.
     */
    public static AccountJid from(FullJid fullJid) {
        return new AccountJid(fullJid);
    }

    /**
     * Throws XmppStringprepException when the string cannot be parsed as a full JID.
     */
    public static AccountJid from(String string) throws XmppStringprepException {
        return new AccountJid(JidCreate.fullFrom(string));
    }

    public FullJid getFullJid() {
        return fullJid;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AccountJid && fullJid.equals(((AccountJid) o).fullJid);
    }

    @Override
    public int hashCode() {
        return fullJid.hashCode();
    }

    @Override
    public String toString() {
        return fullJid.toString();
    }

    /**
     * Orders by string form, case-sensitively, so "a@x/r" sorts before "b@x/r".
     */
    @Override
    public int compareTo(AccountJid another) {
        return toString().compareTo(another.toString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only the string form is written. createFromParcel parses it back, so the two must stay in
     * step.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(toString());
    }

    public static final Creator<AccountJid> CREATOR = new Creator<AccountJid>() {
        @Override
        public AccountJid createFromParcel(Parcel source) {
            // A parcel written by writeToParcel holds a full JID that parsed before, so a parse
            // failure here is turned into an unchecked exception.
            try {
                return from(source.readString());
            } catch (XmppStringprepException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public AccountJid[] newArray(int size) {
            return new AccountJid[size];
        }
    };
}
