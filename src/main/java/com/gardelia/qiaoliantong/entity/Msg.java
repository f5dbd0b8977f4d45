/*
 * Represents one chat message keyed by id. It holds the chat it belongs to, a numeric type, a
 * description, a serialized payload string, read and send state, metadata, a sender, two longs
 * named ct and st, and an int array named at. Callers compare status and type against the public
 * int constants. Fields marked transient are skipped by Java serialization and by Gson's default
 * settings, so they keep only in-memory state.
 */
package com.gardelia.qiaoliantong.entity;

import com.gardelia.qiaoliantong.core.orm.annotation.PrimaryKey;

public class Msg {

    //发送中
    public static final int STATUS_SEND_SENDING = 0;
    //发送失败
    public static final int STATUS_SEND_ERROR = 1;
    //发送成功
    public static final int STATUS_SEND_DONE = 2;
    //接收成功
    public static final int STATUS_RECEIVE_DONE = 3;


    //视频呼叫消息
    public static final int TP_VIDEO = 10001;
    //语音呼叫消息
    public static final int TP_VOIP = 10002;
    //落地呼叫消息
    public static final int TP_LANDING_PHONE = 10003;


    @PrimaryKey
    private String id;
    private String chatId;
    private int type;
    private String desc;
    private String serializeData;
    private boolean isRead;
    private int status;
    private MsgMetadata[] metadata;
    private long ct;
    private long st;
    /**
     * isPrompt and isTimeSection are transient, so a default Gson neither writes them nor reads
     * them back; after a JSON round trip both read false.
     */
    private transient boolean isPrompt;
    private transient boolean isTimeSection;
    private User fromUser;
    private boolean pending;
    private boolean isImageFile;
    /**
     * at is a raw int array passed by reference through its getter and setter, and is null unless
     * set.
     */
    private int[] at;

    /**
     * Both news caches are transient and are not written to or restored from JSON by a default
     * Gson; after deserialization they are null until a setter fills them.
     */
    private transient NewsMsgSerializeData cacheFirstNews;
    private transient NewsMsgSerializeData[] cacheAllNews;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public User getFromUser() {
        return fromUser;
    }

    public void setFromUser(User fromUser) {
        this.fromUser = fromUser;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getSerializeData() {
        return serializeData;
    }

    public void setSerializeData(String serializeData) {
        this.serializeData = serializeData;
    }

    public boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public MsgMetadata[] getMetadata() {
        return metadata;
    }

    public void setMetadata(MsgMetadata[] metadata) {
        this.metadata = metadata;
    }

    public long getCt() {
        return ct;
    }

    public void setCt(long ct) {
        this.ct = ct;
    }

    public long getSt() {
        return st;
    }

    public void setSt(long st) {
        this.st = st;
    }

    public boolean getIsPrompt() {
        return isPrompt;
    }

    public void setIsPrompt(boolean isPrompt) {
        this.isPrompt = isPrompt;
    }

    public boolean getIsTimeSection() {
        return isTimeSection;
    }

    public void setIsTimeSection(boolean isTimeSection) {
        this.isTimeSection = isTimeSection;
    }

    public boolean getPending() {
        return pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public boolean getIsImageFile() {
        return isImageFile;
    }

    public void setIsImageFile(boolean isImageFile) {
        this.isImageFile = isImageFile;
    }

    public int[] getAt() {
        return at;
    }

    public void setAt(int[] at) {
        this.at = at;
    }

    public NewsMsgSerializeData getCacheFirstNews() {
        return cacheFirstNews;
    }

    public void setCacheFirstNews(NewsMsgSerializeData cacheFirstNews) {
        this.cacheFirstNews = cacheFirstNews;
    }

    public NewsMsgSerializeData[] getCacheAllNews() {
        return cacheAllNews;
    }

    public void setCacheAllNews(NewsMsgSerializeData[] cacheAllNews) {
        this.cacheAllNews = cacheAllNews;
    }
}
