/*
 * Describes one incubator under its id. The amap field is a MeetingActMMap, which DbTypes treats
 * as an entity, so the map position is saved as a separate record keyed by that class's own actId
 * field. All remaining fields are Strings or an int and are copied as they are.
 */
package com.gardelia.qiaoliantong.entity;

import com.gardelia.qiaoliantong.core.orm.annotation.PrimaryKey;

/**
 * An incubator of the service pages; amap holds its map position, uid the account to chat with.
 */
public class Incubator {
    @PrimaryKey
    private String id;
    private String name;
    private String desc;
    /**
     * A second address string also lives in amap, and the two are set independently of each other.
     */
    private String address;
    /**
     * The nested record's key, actId, is set apart from this class's id. Nothing here copies one
     * into the other.
     */
    private MeetingActMMap amap;
    private String contacts;
    private String coverURL;
    private String shareURL;
    /**
     * Reads 0 when never set.
     */
    private int uid;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public MeetingActMMap getAmap() {
        return amap;
    }

    public void setAmap(MeetingActMMap amap) {
        this.amap = amap;
    }

    public String getContacts() {
        return contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public String getCoverURL() {
        return coverURL;
    }

    public void setCoverURL(String coverURL) {
        this.coverURL = coverURL;
    }

    public String getShareURL() {
        return shareURL;
    }

    public void setShareURL(String shareURL) {
        this.shareURL = shareURL;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
