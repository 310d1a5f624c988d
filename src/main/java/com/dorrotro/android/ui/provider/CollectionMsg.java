/*
 * Holds one saved message as a plain serializable value, with one field per column of the
 * collection table. CollectionTool builds instances from cursor rows with the full constructor. It
 * reads them back through the getters when it inserts, updates or deletes rows. The id field only
 * means something once a row has been read from the database.
 */
package com.dorrotro.android.ui.provider;

import java.io.Serializable;
import java.text.SimpleDateFormat;

public class CollectionMsg implements Serializable {
    /**
     * Row id assigned by the database; an object built with the no-argument constructor keeps 0
     * until setId or a read fills it.
     */
    private int id;
    /**
     * Together with userId, this is how CollectionTool finds an existing row when it saves or
     * updates a message.
     */
    private String msgId;
    private String userId;
    private String nick;
    private String headPic;
    private String time;
    private String type;
    private String text;
    private String info;
    private String filePath;
    private String channelDataBean;
    private String gameModel;

    /**
     * Shared formatter for a fixed-width year-month-day hour:minute:second layout, whose strings
     * compare in time order, which is what a text sort on the time column needs. SimpleDateFormat
     * is not thread-safe, so using this one instance from several threads needs outside locking.
     */
    public static SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public CollectionMsg() {
    }

    /**
     * Argument order follows the table's column order, and CollectionTool passes cursor values in
     * exactly this order. Swapping two String parameters would silently put values into the wrong
     * fields.
     */
    public CollectionMsg(int id, String msgId, String userId,String nick ,String headPic,String time,
                         String type, String text, String info, String filePath, String channelDataBean, String gameModel) {
        this.id = id;
        this.msgId = msgId;
        this.userId = userId;
        this.nick = nick;
        this.headPic = headPic;
        this.time=time;
        this.type=type;
        this.text=text;
        this.info=info;
        this.filePath = filePath;
        this.channelDataBean = channelDataBean;
        this.gameModel = gameModel;
    }

    public String getChannelDataBean() {
        return channelDataBean;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getGameModel() {
        return gameModel;
    }

    public String getHeadPic() {
        return headPic;
    }

    public int getId() {
        return id;
    }

    public String getInfo() {
        return info;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getNick() {
        return nick;
    }

    public String getText() {
        return text;
    }

    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public void setChannelDataBean(String channelDataBean) {
        this.channelDataBean = channelDataBean;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setGameModel(String gameModel) {
        this.gameModel = gameModel;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Lists every field; CollectionTool logs this string before each update.
     */
    @Override
    public String toString() {
        return "CollectionMsg{" +
                "id=" + id +
                ", msgId='" + msgId + '\'' +
                ", userId='" + userId + '\'' +
                ", nick='" + nick + '\'' +
                ", headPic='" + headPic + '\'' +
                ", time='" + time + '\'' +
                ", type='" + type + '\'' +
                ", text='" + text + '\'' +
                ", info='" + info + '\'' +
                ", filePath='" + filePath + '\'' +
                ", channelDataBean='" + channelDataBean + '\'' +
                ", gameModel='" + gameModel + '\'' +
                '}';
    }
}
