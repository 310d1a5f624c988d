/*
 * Builds a customAction XML element that wraps up to four optional child extensions: a read-burn
 * time, a revoke string, a channel data bean and a game card. Callers fill values through
 * setReadBurnTime and setCustomActionExtension, can check isHasExtensionElement, then serialize
 * with toXML, which emits a child only for each value that is set.
 */
package com.dorrotro.android.utils;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

public class CustomActionExtension implements ExtensionElement {
    private String elementName = "customAction";
    /**
     * -1 means no read-burn time; any other value, including 0, is written as a child.
     */
    private int readBurnTime = -1;
    private String revoke;
    private String strJsonDataBean;
    private String gameModel;

    @Override
    public String getElementName() {
        return elementName;
    }

    @Override
    public String getNamespace() {
        return elementName;
    }

    /**
     * Returns false only when all four values are unset: readBurnTime is -1 and each string is
     * null or empty.
     */
    public boolean isHasExtensionElement(){
        if(this.readBurnTime == -1
                && (this.revoke == null || this.revoke.isEmpty())
                && (this.strJsonDataBean == null || this.strJsonDataBean.isEmpty())
                && (this.gameModel == null || this.gameModel.isEmpty())){
            return false;
        }
        return true;
    }

    public void setReadBurnTime(int readBurnTime){
        this.readBurnTime = readBurnTime;
    }

    /**
     * type picks the field: 0 revoke, 1 data bean JSON, 2 game model; any other type changes
     * nothing.
     */
    public void setCustomActionExtension(String extendsion, int type){
        switch(type){
            case 0: this.revoke = extendsion; break;
            case 1: this.strJsonDataBean = extendsion; break;
            case 2: this.gameModel = extendsion; break;
        }
    }

    @Override
    public XmlStringBuilder toXML() {
        // The wrapper element is written without an xmlns attribute, unlike the child extensions.
        XmlStringBuilder xml = new XmlStringBuilder();
        xml.halfOpenElement(elementName);
        xml.rightAngleBracket();

        if(readBurnTime != -1){
            xml.append(new ReadBurnExtension(readBurnTime).toXML());
        }

        if(this.revoke != null && !this.revoke.isEmpty()){
            xml.append(new RevokeExtension(this.revoke).toXML());
        }

        if(this.strJsonDataBean != null && !this.strJsonDataBean.isEmpty()){
            xml.append(new ChannelDataBeanExtension(this.strJsonDataBean).toXML());
        }

        if(this.gameModel != null && !this.gameModel.isEmpty()){
            xml.append(new GameCardExtension(this.gameModel).toXML());
        }

        xml.closeElement(elementName);

        return xml;
    }
}
