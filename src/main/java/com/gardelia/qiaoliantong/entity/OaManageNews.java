/*
 * Data record for one news item, held in arrays by OaMoreNews, OaTopicNews and OrgHomeNewsList and
 * in a list by SearchNews. Every field is set and read through plain accessors, and nothing checks
 * that the fields agree with one another. The only logic is isNormalNews, which splits items on
 * type.
 */
package com.gardelia.qiaoliantong.entity;

import com.gardelia.qiaoliantong.core.orm.annotation.PrimaryKey;

/**
 * A news item of the OA channels; type 1 is a picture set, others are web news.
 */
public class OaManageNews {
    @PrimaryKey
    private String id;
    private String title;
    private String URL;
    /**
     * coverURL holds one cover link and coverURLs holds several. They are independent fields, and
     * either one may be null when it is not set.
     */
    private String coverURL;
    private String[] coverURLs;
    /**
     * pictures is read only by its getter. A type-1 item whose pictures array is null or empty is
     * still not a normal item.
     */
    private Picture[] pictures;
    /**
     * publishedTime and sortTime are independent longs. Each reads 0 until it is set, and setting
     * one never updates the other.
     */
    private long publishedTime;
    private long sortTime;
    private int type;
    /**
     * hide is a primitive boolean, so it reads false when it is never set.
     */
    private boolean hide;
    private NewsChannel channel;
    private OaTopicCates topic;
    private User user;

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

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    public String getCoverURL() {
        return coverURL;
    }

    public void setCoverURL(String coverURL) {
        this.coverURL = coverURL;
    }

    public String[] getCoverURLs() {
        return coverURLs;
    }

    public void setCoverURLs(String[] coverURLs) {
        this.coverURLs = coverURLs;
    }

    public Picture[] getPictures() {
        return pictures;
    }

    public void setPictures(Picture[] pictures) {
        this.pictures = pictures;
    }

    public long getPublishedTime() {
        return publishedTime;
    }

    public void setPublishedTime(long publishedTime) {
        this.publishedTime = publishedTime;
    }

    public long getSortTime() {
        return sortTime;
    }

    public void setSortTime(long sortTime) {
        this.sortTime = sortTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean getHide() {
        return hide;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }

    public NewsChannel getChannel() {
        return channel;
    }

    public void setChannel(NewsChannel channel) {
        this.channel = channel;
    }

    public OaTopicCates getTopic() {
        return topic;
    }

    public void setTopic(OaTopicCates topic) {
        this.topic = topic;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Any type except 1 gives true. For example, type 0 or 2 returns true and type 1 returns
     * false. This is the same test as NewsMsgSerializeData.isNormalNews.
     */
    public boolean isNormalNews() {
        return type != 1;
    }
}
