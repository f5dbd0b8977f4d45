/*
 * Serializable id and name of one policy channel, with the id marked as the ORM primary key.
 * PolicyCateData keeps the first page of a channel under this id.
 */
package com.gardelia.qiaoliantong.entity;

import com.gardelia.qiaoliantong.core.orm.annotation.PrimaryKey;
import java.io.Serializable;

/**
 * A channel of the policy FAQ.
 */
public class PolicyChannel implements Serializable {
    @PrimaryKey
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
