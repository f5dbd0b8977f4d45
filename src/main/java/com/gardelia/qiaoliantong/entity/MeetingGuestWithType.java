package com.gardelia.qiaoliantong.entity;

/**
 * List row of the guest page: type 1 is a guest, 2 an area header.
 */
public class MeetingGuestWithType {
    private int type;
    private MeetingGuest meetingGuest;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public MeetingGuest getMeetingGuest() {
        return meetingGuest;
    }

    public void setMeetingGuest(MeetingGuest meetingGuest) {
        this.meetingGuest = meetingGuest;
    }
}
