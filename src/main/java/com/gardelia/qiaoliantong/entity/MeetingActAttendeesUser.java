/*
 * Links an attendee to an activity and a group. User and MeetingActAttendeesGroup are classes of
 * this app, so DbTypes saves user and group as entities of their own. There is no @PrimaryKey
 * field here.
 */
package com.gardelia.qiaoliantong.entity;

/**
 * An attendee of an activity with the group it belongs to.
 */
public class MeetingActAttendeesUser {
    private String actId;
    /**
     * gid holds a group id as text next to the full group object. They are set separately, and
     * nothing here checks that gid equals group.getId().
     */
    private String gid;
    private User user;
    private MeetingActAttendeesGroup group;
    private long ct;

    public String getActId() {
        return actId;
    }

    public void setActId(String actId) {
        this.actId = actId;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public MeetingActAttendeesGroup getGroup() {
        return group;
    }

    public void setGroup(MeetingActAttendeesGroup group) {
        this.group = group;
    }

    public long getCt() {
        return ct;
    }

    public void setCt(long ct) {
        this.ct = ct;
    }
}
