/*
 * Holds one attendee list keyed by a string id: a boolean hasGroup flag and an array of
 * MeetingActAttendeesUser entries.
 */
package com.gardelia.qiaoliantong.entity;

import com.gardelia.qiaoliantong.core.orm.annotation.PrimaryKey;

public class MeetingActAttendeesUsers {
    @PrimaryKey
    private String id;
    private boolean hasGroup;
    /**
     * The getter and setter pass this array by reference, so changing its elements changes this
     * object's list; it is null until set.
     */
    private MeetingActAttendeesUser[] users;

    public boolean getHasGroup() {
        return hasGroup;
    }

    public void setHasGroup(boolean hasGroup) {
        this.hasGroup = hasGroup;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public MeetingActAttendeesUser[] getUsers() {
        return users;
    }

    public void setUsers(MeetingActAttendeesUser[] users) {
        this.users = users;
    }
}
