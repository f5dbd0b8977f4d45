/*
 * Drop-off setting keyed by an activity id, which is marked as the ORM primary key. enabled is a
 * primitive boolean that reads false until it is set.
 */
package com.gardelia.qiaoliantong.entity;

import com.gardelia.qiaoliantong.core.orm.annotation.PrimaryKey;

/**
 * Drop-off setting of one activity: whether it is offered and the days (yyyy-MM-dd).
 */
public class SettingSendStation {
    @PrimaryKey
    private String actId;
    private boolean enabled;
    /**
     * Each day is a plain string. Nothing here parses, orders or removes duplicates from the array
     * before storing it.
     */
    private String[] ts;

    public String getActId() {
        return actId;
    }

    public void setActId(String actId) {
        this.actId = actId;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String[] getTs() {
        return ts;
    }

    public void setTs(String[] ts) {
        this.ts = ts;
    }
}
