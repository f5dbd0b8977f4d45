/*
 * Holds two arrays of OaManageNews, list and topList, each stored and returned by reference and
 * null until set; nothing here links or deduplicates entries across them.
 */
package com.gardelia.qiaoliantong.entity;

public class OaManageNewsList {
    private OaManageNews[] list;
    private OaManageNews[] topList;

    public OaManageNews[] getList() {
        return list;
    }

    public void setList(OaManageNews[] list) {
        this.list = list;
    }

    public OaManageNews[] getTopList() {
        return topList;
    }

    public void setTopList(OaManageNews[] topList) {
        this.topList = topList;
    }
}
