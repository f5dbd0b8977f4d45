/*
 * Holds one enrolment under its actId key. By DbTypes' rules, actId and status are copied as they
 * are. Receipt is a class of this app, so receipt is saved as a separate record.
 */
package com.gardelia.qiaoliantong.entity;

import com.gardelia.qiaoliantong.core.orm.annotation.PrimaryKey;

/**
 * My enrolment in one activity, keyed by actId: status and receipt.
 */
public class AttendeeDetail {
    @PrimaryKey
    private String actId;
    private int status;
    private Receipt receipt;

    public String getActId() {
        return actId;
    }

    public void setActId(String actId) {
        this.actId = actId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Receipt getReceipt() {
        return receipt;
    }

    /**
     * Replacing receipt swaps the whole nested record, and a null here leaves the enrolment with
     * no receipt.
     */
    public void setReceipt(Receipt receipt) {
        this.receipt = receipt;
    }
}
