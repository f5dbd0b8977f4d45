package com.gardelia.qiaoliantong.entity;

import com.gardelia.qiaoliantong.core.orm.annotation.PrimaryKey;

/**
 * News on an org home page, keyed by the org user id; total counts all of them.
 */
public class OrgHomeNewsList {
    @PrimaryKey
    private int id;
    private OaManageNews[] list;
    private int total;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public OaManageNews[] getList() {
        return list;
    }

    public void setList(OaManageNews[] list) {
        this.list = list;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
