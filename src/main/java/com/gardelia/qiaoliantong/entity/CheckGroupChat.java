/*
 * Holds a Chat together with an isExist flag, an openWebView flag and a jumpUrl string, all set
 * and read without checks. Both flags default to false until their setters run.
 */
package com.gardelia.qiaoliantong.entity;

public class CheckGroupChat {

    private Chat group;
    private boolean isExist;
    private boolean openWebView;
    private String jumpUrl;

    public Chat getGroup() {
        return group;
    }

    public void setGroup(Chat group) {
        this.group = group;
    }

    public boolean isExist() {
        return isExist;
    }

    public void setIsExist(boolean exist) {
        isExist = exist;
    }

    public boolean getOpenWebView() {
        return openWebView;
    }

    public void setOpenWebView(boolean openWebView) {
        this.openWebView = openWebView;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }
}
