/*
 * Profile data of an org account, reached through User.getOaUserInfo. It has nine fields with
 * plain accessors and no validation, so every string field left unset reads as null.
 */
package com.gardelia.qiaoliantong.entity;

/**
 * Profile of an org (OA) account.
 */
public class OaUserInfo {
    private String name;
    /**
     * enName is kept beside name rather than derived from it, and setting one leaves the other
     * unchanged.
     */
    private String enName;
    private String desc;
    private String email;
    private String website;
    /**
     * geoAddr, desc and introduce are independent strings; nothing here builds one from another.
     */
    private String geoAddr;
    private String introduce;
    /**
     * createYear is a primitive int, so a year that is never set reads as 0 rather than null. Code
     * that shows the year needs to treat 0 as missing.
     */
    private int createYear;
    /**
     * The logo link is stored as text with no format check.
     */
    private String logoURL;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEnName() {
        return enName;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getGeoAddr() {
        return geoAddr;
    }

    public void setGeoAddr(String geoAddr) {
        this.geoAddr = geoAddr;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public int getCreateYear() {
        return createYear;
    }

    public void setCreateYear(int createYear) {
        this.createYear = createYear;
    }

    public String getLogoURL() {
        return logoURL;
    }

    public void setLogoURL(String logoURL) {
        this.logoURL = logoURL;
    }
}
