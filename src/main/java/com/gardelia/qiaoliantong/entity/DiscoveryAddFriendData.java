/*
 * Joins a registered user's uid to the phone-contact entry it was matched from. The class has no
 * key field, and every field is an int or a String, so DbTypes copies all of them as they are.
 */
package com.gardelia.qiaoliantong.entity;

/**
 * A phone contact matched to a registered user, shown as a friend suggestion.
 */
public class DiscoveryAddFriendData {
    private int uid;
    private int phoneId;
    /**
     * Int fields read 0 when the source never sets them, so a 0 phoneId or contactId cannot be
     * told apart from a real id of 0.
     */
    private int contactId;
    private String contactMobile;
    private String contactName;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getPhoneId() {
        return phoneId;
    }

    public void setPhoneId(int phoneId) {
        this.phoneId = phoneId;
    }

    public int getContactId() {
        return contactId;
    }

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }

    public String getContactMobile() {
        return contactMobile;
    }

    public void setContactMobile(String contactMobile) {
        this.contactMobile = contactMobile;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }
}
