/*
 * One page of news search results. total is set on its own and is not derived from data.size(), so
 * the two can differ.
 */
package com.gardelia.qiaoliantong.entity;

import java.util.List;

/**
 * A page of news search results.
 */
public class SearchNews {
    private List<OaManageNews> data;
    private int total;

    public List<OaManageNews> getData() {
        return data;
    }

    public void setData(List<OaManageNews> data) {
        this.data = data;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
