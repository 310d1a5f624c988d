package com.dorrotro.xmpp;

import android.util.Xml;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.io.StringWriter;

/**
 * An extension element whose content a subclass writes with an XmlSerializer.
 */
public abstract class PacketExtension implements ExtensionElement {

    public abstract void toXml(XmlSerializer serializer) throws IOException;

    public abstract boolean isValid();

    @Override
    public CharSequence toXML() {
        StringWriter writer = new StringWriter();
        try {
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(writer);
            // Declaring the namespace as the default makes child tags written with a null
            // namespace fall inside it without a prefix.
            serializer.setPrefix("", getNamespace());
            // There is no startDocument, so no XML declaration comes before the element.
            serializer.startTag(getNamespace(), getElementName());
            toXml(serializer);
            serializer.endTag(getNamespace(), getElementName());
            // Flushing pushes the buffered output into the writer before it is read.
            serializer.flush();
        } catch (IOException e) {
            // A StringWriter does not fail. The exception is wrapped unchecked because toXML
            // cannot throw.
            throw new IllegalStateException(e);
        }
        return writer.toString();
    }
}
