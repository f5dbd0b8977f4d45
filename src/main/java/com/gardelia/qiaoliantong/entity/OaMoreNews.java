package com.gardelia.qiaoliantong.entity;

import com.gardelia.qiaoliantong.core.orm.annotation.PrimaryKey;

/**
 * First page of an org's news history, keyed by the org id.
 */
public class OaMoreNews {
    @PrimaryKey
    private int id;
    private OaManageNews[] list;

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
}
