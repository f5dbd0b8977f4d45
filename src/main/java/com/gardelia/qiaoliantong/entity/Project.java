/*
 * Holds a project record keyed by id: a name, legalMan, a cover URL, details text and a share URL,
 * all strings with plain getters and setters. Unlike Policy and OrgInstitution, it does not
 * implement IShareable and builds no URLs, so shareURL is returned exactly as stored.
 */
package com.gardelia.qiaoliantong.entity;

import com.gardelia.qiaoliantong.core.orm.annotation.PrimaryKey;

public class Project {
    @PrimaryKey
    private String id;
    private String name;
    private String legalMan;
    private String coverURL;
    private String details;
    private String shareURL;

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

    public String getLegalMan() {
        return legalMan;
    }

    public void setLegalMan(String legalMan) {
        this.legalMan = legalMan;
    }

    public String getCoverURL() {
        return coverURL;
    }

    public void setCoverURL(String coverURL) {
        this.coverURL = coverURL;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getShareURL() {
        return shareURL;
    }

    public void setShareURL(String shareURL) {
        this.shareURL = shareURL;
    }
}
