package com.gardelia.qiaoliantong.entity;

import com.gardelia.qiaoliantong.core.orm.annotation.PrimaryKey;
import com.gardelia.qiaoliantong.core.orm.annotation.Sequence;

/**
 * A page of incubators; the first page is kept under a fixed id.
 */
public class IncubatorList {
    @PrimaryKey
    private String id;
    @Sequence
    private Incubator[] data;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Incubator[] getData() {
        return data;
    }

    public void setData(Incubator[] data) {
        this.data = data;
    }
}
