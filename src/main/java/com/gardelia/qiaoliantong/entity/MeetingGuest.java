/*
 * One guest under its own id, with name, job, description and icon link held as Strings that
 * DbTypes copies as they are. GuestAreas holds arrays of this class, and because MeetingGuest lies
 * outside java., javax. and android., each element there is an entity of its own.
 */
package com.gardelia.qiaoliantong.entity;

import com.gardelia.qiaoliantong.core.orm.annotation.PrimaryKey;

/**
 * A guest of an activity.
 */
public class MeetingGuest {
    @PrimaryKey
    private String id;
    private String name;
    private String job;
    private String desc;
    private String iconURL;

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

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getIconURL() {
        return iconURL;
    }

    public void setIconURL(String iconURL) {
        this.iconURL = iconURL;
    }
}
