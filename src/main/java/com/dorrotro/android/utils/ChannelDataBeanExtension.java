/*
 * Smack extension element that carries one string as the DataBean attribute of an empty
 * ChannelDataBean element, using the element name as its namespace too. CustomActionExtension
 * nests it inside its own XML.
 */
package com.dorrotro.android.utils;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

public class ChannelDataBeanExtension implements ExtensionElement{
    public static String DATABEAN = "DataBean";
    public static String ELEMENTNAME = "ChannelDataBean";
    private  String dataBean;

    public ChannelDataBeanExtension(String dataBean) {
        this.dataBean = dataBean;
    }
    @Override
    public String getElementName() {
        return ELEMENTNAME;
    }

    @Override
    public String getNamespace() {
        return ELEMENTNAME;
    }

    public String getDataBean() {
        return dataBean;
    }

    public void setDataBean(String dataBean) {
        this.dataBean = dataBean;
    }

    @Override
    public XmlStringBuilder toXML() {
        // Passing this lets the builder open the element with the name and xmlns returned by the
        // getters above.
        XmlStringBuilder xml = new XmlStringBuilder(this);

        // optAttribute leaves the attribute out when dataBean is null, giving a bare self-closed
        // element.
        xml.optAttribute(DATABEAN, dataBean);
        xml.closeEmptyElement();
        return xml;
    }
}
