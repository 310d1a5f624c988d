package com.dorrotro.android.utils;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * Smack extension naming a sent message to take back: an empty revoke element carrying the
 * message's id as an attribute.
 */
public class RevokeExtension implements ExtensionElement {

    public static final String ELEMENTNAME = "revoke";
    public static final String MESSAGEID = "MessageId";

    private final String messageId;

    public RevokeExtension(String messageId) {
        this.messageId = messageId;
    }

    @Override
    public String getElementName() {
        return ELEMENTNAME;
    }

    @Override
    public String getNamespace() {
        // The namespace is the element name as well, so this serialises as a revoke element with
        // xmlns revoke.
        return ELEMENTNAME;
    }

    @Override
    public XmlStringBuilder toXML() {
        XmlStringBuilder buff = new XmlStringBuilder(this);
        // optAttribute leaves the attribute out when the id is null.
        buff.optAttribute(MESSAGEID, messageId);
        // The element has no children, so it closes at once.
        buff.closeEmptyElement();
        return buff;
    }
}
