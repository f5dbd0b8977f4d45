/*
 * One attendee group under its own id. All fields are Strings or an int, so DbTypes copies them as
 * they are.
 */
package com.gardelia.qiaoliantong.entity;

import com.gardelia.qiaoliantong.core.orm.annotation.PrimaryKey;

/**
 * An attendee group of an activity.
 */
public class MeetingActAttendeesGroup {
    @PrimaryKey
    private String id;
    /**
     * The activity is referenced by its id as a plain String, not by a MeetingActInfo object.
     */
    private String actId;
    private String name;
    private int count;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
