package com.dorrotro.android.utils;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

public class ChannelDataBeanExtension implements ExtensionElement{
    public static String DATABEAN = "DataBean";
    public static String ELEMENTNAME = "ChannelDataBean";
    private  String DataBean;

    public ChannelDataBeanExtension(String DataBean) {
        this.DataBean = DataBean;
    }
    @Override
    public String getElementName() {
        return ELEMENTNAME;
    }

    @Override
    public String getNamespace() {
        return ELEMENTNAME;
    }

    public String getThread() {
        return DataBean;
    }

    public void setThread(String revoke) {
        this.DataBean = revoke;
    }

    @Override
    public XmlStringBuilder toXML() {
        XmlStringBuilder xml = new XmlStringBuilder(this);

        xml.optAttribute(DATABEAN, DataBean);
        xml.closeEmptyElement();
        return xml;
    }
}
