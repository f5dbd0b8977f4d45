/*
 * Holds a snapshot of contacts as an array, along with the time in milliseconds when it was built.
 */
package com.gardelia.qiaoliantong.contact.model;

public class ContactBook {
    private Contact[] contacts;
    private long timestamp;

    public Contact[] getContacts() {
        return contacts;
    }

    public void setContacts(Contact[] contacts) {
        this.contacts = contacts;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
