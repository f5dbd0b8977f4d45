package com.gardelia.qiaoliantong.entity;

/**
 * Upload token reply; a blank upToken means the server already has the file at dl.
 */
public class QiNiuUpToken {
    private String upToken;
    private String key;
    private String dl;

    public String getUpToken() {
        return upToken;
    }

    public void setUpToken(String upToken) {
        this.upToken = upToken;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getDl() {
        return dl;
    }

    public void setDl(String dl) {
        this.dl = dl;
    }
}
