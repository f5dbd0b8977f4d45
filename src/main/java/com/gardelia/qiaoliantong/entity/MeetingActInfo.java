/*
 * Describes one activity. The mmap field is a MeetingActMMap, which DbTypes saves as an entity of
 * its own. MeetingActMMap is also keyed by a field named actId, so its record can carry the same
 * activity id. The other fields are primitives or Strings and are copied as they are.
 */
package com.gardelia.qiaoliantong.entity;

import com.gardelia.qiaoliantong.core.orm.annotation.PrimaryKey;

/**
 * Description of one activity, keyed by actId; times are in ms.
 */
public class MeetingActInfo {
    @PrimaryKey
    private String actId;
    private String name;
    private String desc;
    /**
     * An address is also held in mmap, and the two strings are set independently.
     */
    private String address;
    private String contacts;
    private String coverURL;
    /**
     * startTime and endTime are separate longs, and nothing here checks that the start comes
     * before the end.
     */
    private long startTime;
    private long endTime;
    private MeetingActMMap mmap;

    public String getActId() {
        return actId;
    }

    public void setActId(String actId) {
        this.actId = actId;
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

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public MeetingActMMap getMmap() {
        return mmap;
    }

    public void setMmap(MeetingActMMap mmap) {
        this.mmap = mmap;
    }
}
