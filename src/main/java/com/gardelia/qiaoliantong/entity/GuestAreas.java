package com.gardelia.qiaoliantong.entity;

/**
 * One group of guests of an activity.
 */
public class GuestAreas {
    private MeetingGuest[] guests;

    public MeetingGuest[] getGuests() {
        return guests;
    }

    public void setGuests(MeetingGuest[] guests) {
        this.guests = guests;
    }
}
