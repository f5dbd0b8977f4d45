package com.gardelia.qiaoliantong.entity;

import com.gardelia.qiaoliantong.core.orm.annotation.PrimaryKey;

/**
 * The attendee groups of one activity, keyed by the activity id.
 */
public class MeetingActAttendeesGroupOfAct {
    @PrimaryKey
    private String id;
    private MeetingActAttendeesGroup[] data;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public MeetingActAttendeesGroup[] getData() {
        return data;
    }

    public void setData(MeetingActAttendeesGroup[] data) {
        this.data = data;
    }
}
