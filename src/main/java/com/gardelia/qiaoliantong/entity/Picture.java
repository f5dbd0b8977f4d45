/*
 * Link and caption of one picture, held in the pictures array of OaManageNews. Either field may be
 * null when it is not set.
 */
package com.gardelia.qiaoliantong.entity;

/**
 * A picture of a picture-set news item.
 */
public class Picture {
    private String url;
    private String desc;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
