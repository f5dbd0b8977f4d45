/*
 * Keeps one activity's enrolment switch and closing time under actId. All three fields are a
 * String or a primitive, so DbTypes copies them as they are and no nested record is involved.
 */
package com.gardelia.qiaoliantong.entity;

import com.gardelia.qiaoliantong.core.orm.annotation.PrimaryKey;

/**
 * Enrolment setting of one activity: whether it is open and until when.
 */
public class Enter {
    @PrimaryKey
    private String actId;
    /**
     * A boolean field starts as false, so an Enter that was never filled reads as closed.
     */
    private boolean enabled;
    private long endTime;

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

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
