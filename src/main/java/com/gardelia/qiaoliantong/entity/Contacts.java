package com.gardelia.qiaoliantong.entity;

/**
 * My friend list, stored as a single record.
 */
public class Contacts {
    private User[] friends;

    public User[] getFriends() {
        return friends;
    }

    public void setFriends(User[] friends) {
        this.friends = friends;
    }
}
