package com.gardelia.qiaoliantong.entity;

import com.gardelia.qiaoliantong.core.orm.annotation.PrimaryKey;
import com.gardelia.qiaoliantong.core.orm.annotation.Sequence;

/**
 * A page of investors; the first page is kept under a fixed id.
 */
public class InvestorList {
    @PrimaryKey
    private String id;
    @Sequence
    private Investor[] data;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Investor[] getData() {
        return data;
    }

    public void setData(Investor[] data) {
        this.data = data;
    }
}
