/*
 * Stores an array of OaManageNews entries under a string id marked as primary key, with the array
 * marked for the project's ORM as a Sequence.
 */
package com.gardelia.qiaoliantong.entity;

import com.gardelia.qiaoliantong.core.orm.annotation.PrimaryKey;
import com.gardelia.qiaoliantong.core.orm.annotation.Sequence;

/**
 * 通道首页置顶列表
 */
public class ChannelFirstPageTopList {
    @PrimaryKey
    private String id;

    @Sequence
    private OaManageNews[] topList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public OaManageNews[] getTopList() {
        return topList;
    }

    public void setTopList(OaManageNews[] topList) {
        this.topList = topList;
    }
}
