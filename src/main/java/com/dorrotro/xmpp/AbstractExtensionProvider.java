package com.dorrotro.xmpp;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * Parses an extension element: creates the instance, then offers each child element to
 * parseContent; children it does not claim are passed over.
 */
public abstract class AbstractExtensionProvider<T extends ExtensionElement> extends ExtensionElementProvider<T> {

    /**
     * Called with the parser on the extension's start tag; returns on the matching end tag.
     */
    @Override
    public T parse(XmlPullParser parser, int initialDepth) throws Exception {
        // createInstance sees the start tag, so it can read the element's attributes.
        T instance = createInstance(parser);
        while (true) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
                // Start tags at every depth are offered, not only direct children. The return
                // value is not used.
                parseContent(parser, instance);
            } else if (eventType == XmlPullParser.END_TAG && parser.getDepth() == initialDepth) {
                return instance;
            }
        }
    }

    protected abstract T createInstance(XmlPullParser parser);

    protected boolean parseContent(XmlPullParser parser, T instance) throws Exception {
        return false;
    }
}
