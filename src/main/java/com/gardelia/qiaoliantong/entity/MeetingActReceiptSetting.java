/*
 * Describes the receipt configuration for one activity, keyed by actId: an enable flag, a time
 * window held in two long values, and three nested setting objects (Enter, SettingSendStation,
 * SettingMeetStation). The setters store values without checking that the start comes before the
 * end or that the nested objects are non-null.
 */
package com.gardelia.qiaoliantong.entity;

import com.gardelia.qiaoliantong.core.orm.annotation.PrimaryKey;

public class MeetingActReceiptSetting {
    @PrimaryKey
    private String actId;

    private boolean receiptEnabled;
    private Enter enter;
    private SettingSendStation sendStation;
    private SettingMeetStation meetStation;
    /**
     * Start and end are raw longs with no unit or ordering enforced here; both read 0 until set.
     */
    private long receiptStartTime;
    private long receiptEndTime;

    public String getActId() {
        return actId;
    }

    public void setActId(String actId) {
        this.actId = actId;
    }

    public boolean getReceiptEnabled() {
        return receiptEnabled;
    }

    public void setReceiptEnabled(boolean receiptEnabled) {
        this.receiptEnabled = receiptEnabled;
    }

    public long getReceiptStartTime() {
        return receiptStartTime;
    }

    public void setReceiptStartTime(long receiptStartTime) {
        this.receiptStartTime = receiptStartTime;
    }

    public Enter getEnter() {
        return enter;
    }

    public void setEnter(Enter enter) {
        this.enter = enter;
    }

    public SettingMeetStation getMeetStation() {
        return meetStation;
    }

    public void setMeetStation(SettingMeetStation meetStation) {
        this.meetStation = meetStation;
    }

    public long getReceiptEndTime() {
        return receiptEndTime;
    }

    public void setReceiptEndTime(long receiptEndTime) {
        this.receiptEndTime = receiptEndTime;
    }

    public SettingSendStation getSendStation() {
        return sendStation;
    }

    public void setSendStation(SettingSendStation sendStation) {
        this.sendStation = sendStation;
    }

    /**
     * Prints actId, receiptEndTime and the three nested objects, each through its own toString or
     * as null; receiptEnabled and receiptStartTime are not printed.
     */
    @Override
    public String toString() {
        return "MeetingActReceiptSetting{" +
                "actId='" + actId + '\'' +
                ", receiptEndTime=" + receiptEndTime +
                ", enter=" + enter +
                ", meetStation=" + meetStation +
                ", sendStation=" + sendStation +
                '}';
    }
}
