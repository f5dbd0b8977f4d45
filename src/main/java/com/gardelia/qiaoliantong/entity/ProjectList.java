/*
 * Wraps an array of Project under a string id marked as the ORM primary key. The data array
 * carries the Sequence annotation, as the arrays in Member and PolicyCateData do.
 */
package com.gardelia.qiaoliantong.entity;

import com.gardelia.qiaoliantong.core.orm.annotation.PrimaryKey;
import com.gardelia.qiaoliantong.core.orm.annotation.Sequence;

/**
 * A page of projects kept under an id.
 */
public class ProjectList {
    @PrimaryKey
    private String id;
    @Sequence
    private Project[] data;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Project[] getData() {
        return data;
    }

    public void setData(Project[] data) {
        this.data = data;
    }
}
