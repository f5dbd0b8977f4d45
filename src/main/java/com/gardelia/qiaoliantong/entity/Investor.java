/*
 * Describes one investor under its id. Every field is a String or an int, so by DbTypes' rules the
 * whole record is copied field by field, with no nested entity saved separately.
 */
package com.gardelia.qiaoliantong.entity;

import com.gardelia.qiaoliantong.core.orm.annotation.PrimaryKey;

/**
 * An investor of the service pages; uid is the account to chat with.
 */
public class Investor {
    @PrimaryKey
    private String id;
    private String name;
    private String company;
    private String introduction;
    /**
     * The cover and share links are kept as plain strings, and this class does not check their
     * form.
     */
    private String coverURL;
    private String shareURL;
    private String trend;
    /**
     * Reads 0 when never set, so callers cannot tell an unset uid from an account with id 0.
     */
    private int uid;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getCoverURL() {
        return coverURL;
    }

    public void setCoverURL(String coverURL) {
        this.coverURL = coverURL;
    }

    public String getShareURL() {
        return shareURL;
    }

    public void setShareURL(String shareURL) {
        this.shareURL = shareURL;
    }

    public String getTrend() {
        return trend;
    }

    public void setTrend(String trend) {
        this.trend = trend;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
