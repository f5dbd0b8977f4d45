/*
 * Holds the data for one contact-provider row, meaning the row and contact ids, name, number and
 * photo URI, together with the pinyin, initials and section letter that are derived from the name.
 * Equality depends only on the row id.
 */
package com.gardelia.qiaoliantong.contact.model;

public class Contact {
    /**
     * The row id, which equals uses to decide whether two contacts match. It is separate from
     * contactId, which several rows can share.
     */
    private int id;
    private int contactId;
    private String name;
    private String number;
    /**
     * A single upper-case letter, or "#", that is set from the initials for grouping contacts.
     */
    private String section;
    private String photoUri;
    private String pinyin;
    private String initials;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getContactId() {
        return contactId;
    }

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getPhotoUri() {
        return photoUri;
    }

    public void setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getInitials() {
        return initials;
    }

    public void setInitials(String initials) {
        this.initials = initials;
    }

    @Override
    public boolean equals(Object o){
        if(o == null){
            return false;
        }
        if(!(o instanceof Contact)){
            return false;
        }
        return ((Contact)o).getId() == this.id;
    }
}
