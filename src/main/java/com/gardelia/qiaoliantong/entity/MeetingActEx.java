/*
 * Stores extra figures for one activity, keyed by actId: four int counters and three boolean
 * flags. Each has a plain getter and setter with no checks, so counters read 0 and flags read
 * false until set.
 */
package com.gardelia.qiaoliantong.entity;

import com.gardelia.qiaoliantong.core.orm.annotation.Eager;
import com.gardelia.qiaoliantong.core.orm.annotation.PrimaryKey;

public class MeetingActEx {
    @PrimaryKey
    private String actId;

    /**
     * The counters have no lower bound; a negative value passed to a setter is stored unchanged.
     */
    private int attendeesUserCount;
    private int groupCount;
    private int newsCount;
    private int noticeCount;

    /**
     * Only the three boolean flags carry the ORM Eager annotation, not the counters; what that
     * annotation does is decided by the ORM code, not by this class.
     */
    @Eager
    private boolean isShowAttendees;
    @Eager
    private boolean isReadDynamics;
    @Eager
    private boolean isReadNotice;

    public String getActId() {
        return actId;
    }

    public void setActId(String actId) {
        this.actId = actId;
    }

    public int getAttendeesUserCount() {
        return attendeesUserCount;
    }

    public void setAttendeesUserCount(int attendeesUserCount) {
        this.attendeesUserCount = attendeesUserCount;
    }

    public int getGroupCount() {
        return groupCount;
    }

    public void setGroupCount(int groupCount) {
        this.groupCount = groupCount;
    }

    public int getNewsCount() {
        return newsCount;
    }

    public void setNewsCount(int newsCount) {
        this.newsCount = newsCount;
    }

    public int getNoticeCount() {
        return noticeCount;
    }

    public void setNoticeCount(int noticeCount) {
        this.noticeCount = noticeCount;
    }

    public boolean getIsShowAttendees() {
        return isShowAttendees;
    }

    public void setIsShowAttendees(boolean isShowAttendees) {
        this.isShowAttendees = isShowAttendees;
    }

    public boolean getIsReadDynamics() {
        return isReadDynamics;
    }

    public void setIsReadDynamics(boolean isReadDynamics) {
        this.isReadDynamics = isReadDynamics;
    }

    public boolean getIsReadNotice() {
        return isReadNotice;
    }

    public void setIsReadNotice(boolean isReadNotice) {
        this.isReadNotice = isReadNotice;
    }
}
