/*
 * Builds a VCardUpdate from parsed XML. A new empty instance is created first, then each child
 * element is offered to the base class. If the base class leaves it unclaimed, the text of a photo
 * element becomes the hash.
 */
package com.dorrotro.xmpp.vcardupdate;

import com.dorrotro.xmpp.AbstractExtensionProvider;
import com.dorrotro.xmpp.ProviderUtils;

import org.xmlpull.v1.XmlPullParser;

public class VCardUpdateProvider extends AbstractExtensionProvider<VCardUpdate> {

    @Override
    protected VCardUpdate createInstance(XmlPullParser parser) {
        return new VCardUpdate();
    }

    @Override
    protected boolean parseContent(XmlPullParser parser, VCardUpdate packetExtension) throws Exception {
        if (super.parseContent(parser, packetExtension)) {
            return true;
        } else if (VCardUpdate.PHOTO.equals(parser.getName())) {
            packetExtension.setHash(ProviderUtils.parseText(parser));
            return true;
        }
        return false;
    }

}
