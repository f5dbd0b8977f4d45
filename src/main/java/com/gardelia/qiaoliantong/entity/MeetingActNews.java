/*
 * One news item under its own id, tied to its activity by actId. isComplexType follows String[] to
 * String and long[] to a primitive, so both cover arrays are copied as they are rather than saved
 * as separate records.
 */
package com.gardelia.qiaoliantong.entity;

import com.gardelia.qiaoliantong.core.orm.annotation.PrimaryKey;

/**
 * A news item of an activity; tp selects the kind, coverURLs/coverSizes its files.
 */
public class MeetingActNews {
    @PrimaryKey
    private String id;
    private String actId;
    private String title;
    private int tp;
    private long ct;
    private String content;
    /**
     * coverURLs and coverSizes are separate arrays, and nothing here keeps their lengths equal.
     * Code that reads them by a shared index must check both lengths.
     */
    private String[] coverURLs;
    private long[] coverSizes;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getActId() {
        return actId;
    }

    public void setActId(String actId) {
        this.actId = actId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTp() {
        return tp;
    }

    public void setTp(int tp) {
        this.tp = tp;
    }

    public long getCt() {
        return ct;
    }

    public void setCt(long ct) {
        this.ct = ct;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String[] getCoverURLs() {
        return coverURLs;
    }

    public void setCoverURLs(String[] coverURLs) {
        this.coverURLs = coverURLs;
    }

    public long[] getCoverSizes() {
        return coverSizes;
    }

    public void setCoverSizes(long[] coverSizes) {
        this.coverSizes = coverSizes;
    }
}
