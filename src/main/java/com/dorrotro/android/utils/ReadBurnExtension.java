package com.dorrotro.android.utils;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * Smack extension written as an empty readBurn element carrying the burn time as an attribute.
 */
public class ReadBurnExtension implements ExtensionElement {


   /**
    * These fields are public and non-final, so reassigning them changes the element name and
    * namespace for every instance.
    */
   public  static String ELEMENTNAME = "readBurn";
   public  static String READBURNTIME = "ReadBurnTime";

    private int readBurnTime = 0;

    public ReadBurnExtension(int readBurnTime) {
        this.readBurnTime = readBurnTime;
    }


    @Override
    public String getElementName() {
        return ELEMENTNAME;
    }

    @Override
    public String getNamespace() {
        // The namespace is the same string as the element name.
        return ELEMENTNAME;
    }

    @Override
    public XmlStringBuilder toXML(){
        XmlStringBuilder buff = new XmlStringBuilder(this);

        // optIntAttribute writes the attribute only for non-negative values, so a negative time is
        // omitted.
        buff.optIntAttribute(READBURNTIME, readBurnTime);
        buff.closeEmptyElement();
        return buff;
    }

}
