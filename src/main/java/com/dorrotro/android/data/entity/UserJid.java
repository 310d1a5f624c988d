package com.dorrotro.android.data.entity;

import org.jxmpp.jid.BareJid;
import org.jxmpp.jid.Jid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.stringprep.XmppStringprepException;

import java.io.Serializable;

/**
 * The bare JID of a contact. Its string form is "local@domain", the key of the app's maps.
 */
public class UserJid implements Serializable {

    private final BareJid bareJid;

    private UserJid(BareJid bareJid) {
        this.bareJid = bareJid;
    }

    /**
     * Parses a bare JID. An invalid string is thrown as UserJidCreateException wrapping the parse
     * error.
     */
    public static UserJid from(String string) throws UserJidCreateException {
        try {
            return new UserJid(JidCreate.bareFrom(string));
        } catch (XmppStringprepException e) {
            throw new UserJidCreateException(e);
        }
    }

    /**
     * Drops any resource, so "a@x/r" gives "a@x". Null is rejected with an exception that has no
     * cause.
     */
    public static UserJid from(Jid jid) throws UserJidCreateException {
        if (jid == null) {
            throw new UserJidCreateException(null);
        }
        return new UserJid(jid.asBareJid());
    }

    public Jid getJid() {
        return bareJid;
    }

    public BareJid getBareJid() {
        return bareJid;
    }

    /** Also equal to a Jid with the same bare form. */
    @Override
    public boolean equals(Object o) {
        if (o instanceof Jid) {
            return bareJid.equals(((Jid) o).asBareJid());
        }
        return o instanceof UserJid && bareJid.equals(((UserJid) o).bareJid);
    }

    @Override
    public int hashCode() {
        // The bare JID's hash, so UserJids that are equal hash alike.
        return bareJid.hashCode();
    }

    @Override
    public String toString() {
        return bareJid.toString();
    }

    public static class UserJidCreateException extends Exception {
        UserJidCreateException(Exception cause) {
            super(cause);
        }
    }
}
