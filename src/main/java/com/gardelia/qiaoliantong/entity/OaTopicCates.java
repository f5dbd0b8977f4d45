/*
 * Holds one news topic: an id marked as the ORM primary key, a title, a share link and an array of
 * OaTopicCate categories. OaManageNews points to it through its topic field.
 */
package com.gardelia.qiaoliantong.entity;

import com.gardelia.qiaoliantong.core.orm.annotation.PrimaryKey;

/**
 * A news topic with its categories.
 */
public class OaTopicCates {
    @PrimaryKey
    private String id;
    private String title;
    private String shareURL;
    /**
     * The array is stored as given, with no copy and no sorting, and it may be null.
     */
    private OaTopicCate[] cates;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShareURL() {
        return shareURL;
    }

    public void setShareURL(String shareURL) {
        this.shareURL = shareURL;
    }

    public OaTopicCate[] getCates() {
        return cates;
    }

    public void setCates(OaTopicCate[] cates) {
        this.cates = cates;
    }
}
