/*
 * Pairs a channel id with its news array. OaManageNews lies outside java., javax. and android., so
 * through elementTypeOf and isComplexType each news item becomes an entity of its own.
 */
package com.gardelia.qiaoliantong.entity;

import com.gardelia.qiaoliantong.core.orm.annotation.PrimaryKey;
import com.gardelia.qiaoliantong.core.orm.annotation.Sequence;

/**
 * First page of a news channel, keyed by the channel id.
 */
public class ChannelFirstPage {
    @PrimaryKey
    private String id;
    @Sequence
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
