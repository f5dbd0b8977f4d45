/*
 * One notice under its own id. All fields are Strings or a long, so DbTypes copies them as they
 * are.
 */
package com.gardelia.qiaoliantong.entity;

import com.gardelia.qiaoliantong.core.orm.annotation.PrimaryKey;

/**
 * A notice of an activity.
 */
public class MeetingActNotice {
    @PrimaryKey
    private String id;
    /**
     * The activity is referenced only by its id string, not by an object.
     */
    private String actId;
    private String content;
    private long ct;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getActId() {
        return actId;
    }

    public void setActId(String actId) {
        this.actId = actId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCt() {
        return ct;
    }

    public void setCt(long ct) {
        this.ct = ct;
    }
}
