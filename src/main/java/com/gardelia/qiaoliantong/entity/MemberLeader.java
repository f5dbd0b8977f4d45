/*
 * Plain data holder for one person's contact card, filled and read only through the getters and
 * setters. It has eight string fields and no checks, trimming or conversion, so any field left
 * unset reads as null. Member carries these cards in its data array.
 */
package com.gardelia.qiaoliantong.entity;

/**
 * A lawyer or committee member.
 */
public class MemberLeader {
    private String name;
    private String duties;
    private String org;
    private String orgAddress;
    /**
     * address and orgAddress are separate fields, and setting one never changes the other.
     */
    private String address;
    private String email;
    private String phone;
    /**
     * professionalField is free text that is stored as given; nothing here splits it into parts or
     * checks it against a list.
     */
    private String professionalField;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDuties() {
        return duties;
    }

    public void setDuties(String duties) {
        this.duties = duties;
    }

    public String getOrg() {
        return org;
    }

    public void setOrg(String org) {
        this.org = org;
    }

    public String getOrgAddress() {
        return orgAddress;
    }

    public void setOrgAddress(String orgAddress) {
        this.orgAddress = orgAddress;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProfessionalField() {
        return professionalField;
    }

    public void setProfessionalField(String professionalField) {
        this.professionalField = professionalField;
    }
}
