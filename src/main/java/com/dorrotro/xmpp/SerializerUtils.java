package com.dorrotro.xmpp;

import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

/**
 * Writes small elements with an XmlSerializer.
 */
public class SerializerUtils {

    public static void addEmptyTag(XmlSerializer serializer, String name) throws IOException {
        // A null namespace writes no prefix, so the tag takes the enclosing default namespace.
        serializer.startTag(null, name);
        serializer.endTag(null, name);
    }

    public static void addTextTag(XmlSerializer serializer, String name, String text) throws IOException {
        serializer.startTag(null, name);
        // The serializer escapes the text.
        serializer.text(text);
        serializer.endTag(null, name);
    }
}
