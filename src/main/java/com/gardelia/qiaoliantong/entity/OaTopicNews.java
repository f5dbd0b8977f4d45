package com.gardelia.qiaoliantong.entity;

import com.gardelia.qiaoliantong.core.orm.annotation.PrimaryKey;

/**
 * First page of a topic's news, keyed by the topic id.
 */
public class OaTopicNews {
    @PrimaryKey
    private String id;
    private OaManageNews[] list;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public OaManageNews[] getList() {
        return list;
    }

    public void setList(OaManageNews[] list) {
        this.list = list;
    }
}
