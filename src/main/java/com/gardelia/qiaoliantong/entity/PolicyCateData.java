package com.gardelia.qiaoliantong.entity;

import com.gardelia.qiaoliantong.core.orm.annotation.PrimaryKey;
import com.gardelia.qiaoliantong.core.orm.annotation.Sequence;

/**
 * A page of policy FAQ entries; the first page of a channel is kept under the channel id.
 */
public class PolicyCateData {
    @PrimaryKey
    private String id;
    @Sequence
    private PolicyCate[] data;
    private int total;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public PolicyCate[] getData() {
        return data;
    }

    public void setData(PolicyCate[] data) {
        this.data = data;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
