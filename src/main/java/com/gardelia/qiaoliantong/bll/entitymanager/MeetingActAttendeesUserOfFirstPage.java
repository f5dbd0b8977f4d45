/*
 * Index record that pairs an id with an array of meeting attendees. For the project's ORM, the id
 * carries @PrimaryKey and the array carries @Sequence. MeetingActAttendeesUserOfFirstPageManager
 * uses it as its index type.
 */
package com.gardelia.qiaoliantong.bll.entitymanager;

import com.gardelia.qiaoliantong.core.orm.annotation.PrimaryKey;
import com.gardelia.qiaoliantong.core.orm.annotation.Sequence;
import com.gardelia.qiaoliantong.entity.MeetingActAttendeesUser;

public class MeetingActAttendeesUserOfFirstPage {
    @PrimaryKey
    private String id;
    @Sequence
    private MeetingActAttendeesUser[] meetingActAttendeesUsers;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public MeetingActAttendeesUser[] getMeetingActAttendeesUsers() {
        return meetingActAttendeesUsers;
    }

    public void setMeetingActAttendeesUsers(MeetingActAttendeesUser[] meetingActAttendeesUsers) {
        this.meetingActAttendeesUsers = meetingActAttendeesUsers;
    }
}
