/*
 * Holds a receipt for one activity, keyed by actId: an attend flag, a remark string, and nested
 * ReceiptMeetStation and ReceiptSendStation objects.
 */
package com.gardelia.qiaoliantong.entity;

import com.gardelia.qiaoliantong.core.orm.annotation.PrimaryKey;

public class Receipt {
    @PrimaryKey
    private String actId;

    /**
     * The nested station objects do not depend on attend; setting attend to false does not clear
     * them.
     */
    private boolean attend;
    private ReceiptMeetStation meetStation;
    private String remark;
    private ReceiptSendStation sendStation;

    public String getActId() {
        return actId;
    }

    public void setActId(String actId) {
        this.actId = actId;
    }

    public boolean getAttend() {
        return attend;
    }

    public void setAttend(boolean attend) {
        this.attend = attend;
    }

    public ReceiptMeetStation getMeetStation() {
        return meetStation;
    }

    public void setMeetStation(ReceiptMeetStation meetStation) {
        this.meetStation = meetStation;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public ReceiptSendStation getSendStation() {
        return sendStation;
    }

    public void setSendStation(ReceiptSendStation sendStation) {
        this.sendStation = sendStation;
    }

    @Override
    public String toString() {
        // Each nested station prints through its own toString, or as null when unset; remark is
        // quoted, so an empty remark shows as remark=''.
        return "Receipt{" +
                "actId='" + actId + '\'' +
                ", attend=" + attend +
                ", meetStation=" + meetStation +
                ", sendStation=" + sendStation +
                ", remark='" + remark + '\'' +
                '}';
    }
}
