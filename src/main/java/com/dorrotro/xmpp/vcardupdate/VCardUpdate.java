/*
 * Holds an optional photo hash for an XMPP extension element named x in the vcard-temp:x:update
 * namespace. It writes the hash as a photo child in one of three ways: nothing when unset, an
 * empty tag when set to an empty string, or a text tag carrying the hash otherwise.
 */
package com.dorrotro.xmpp.vcardupdate;

import com.dorrotro.xmpp.PacketExtension;
import com.dorrotro.xmpp.SerializerUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public class VCardUpdate extends PacketExtension {

    public static final String ELEMENT_NAME = "x";

    public static final String NAMESPACE = "vcard-temp:x:update";

    static final String PHOTO = "photo";

    public VCardUpdate() {
    }

    /**
     * Null means unset, and it stays null until setHash is called; hasHash and isHashEmpty let
     * callers tell the three states apart.
     */
    private String hash = null;
    @Override
    public void toXml(XmlSerializer xmlSerializer) throws IOException {
        if (hash == null) {
            return;
        } else if (hash.equals("")) {
            SerializerUtils.addEmptyTag(xmlSerializer, PHOTO);
        } else {
            SerializerUtils.addTextTag(xmlSerializer, PHOTO, hash);
        }
    }

    public String getHash(){
        return hash;
    }
    public boolean isHashEmpty(){
        return "".equals(hash);
    }
    public boolean hasHash(){
        return (hash != null);
    }
    public void setHash(String hash) {
        this.hash = hash;
    }

    @Override
    public String getElementName() {
        return ELEMENT_NAME;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    @Override
    public boolean isValid() {
        return true;
    }

}
