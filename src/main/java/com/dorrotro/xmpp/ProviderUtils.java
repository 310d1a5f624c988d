package com.dorrotro.xmpp;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads small elements with an XmlPullParser.
 */
public class ProviderUtils {

    /** The text of the current element ("" when empty); leaves the parser on its end tag. */
    public static String parseText(XmlPullParser parser) throws Exception {
        // The parser must be on a start tag, or nextText throws.
        return parser.nextText();
    }
}
