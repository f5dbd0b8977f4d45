/*
 * Holds the meet-station part of a receipt, keyed by actId: a need flag, a day string, an int
 * traffic value and an info text.
 */
package com.gardelia.qiaoliantong.entity;

import com.gardelia.qiaoliantong.core.orm.annotation.PrimaryKey;

public class ReceiptMeetStation {
    /**
     * Unlike ReceiptSendStation, this actId is not transient, so a default Gson includes it when
     * writing and reading JSON.
     */
    @PrimaryKey
    private String actId;
    /**
     * need, day, traffic and info are stored independently; a false need does not clear day,
     * traffic or info.
     */
    private boolean need;
    private String day;
    private int traffic;
    private String info;

    public String getActId() {
        return actId;
    }

    public void setActId(String actId) {
        this.actId = actId;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public boolean getNeed() {
        return need;
    }

    public void setNeed(boolean need) {
        this.need = need;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public int getTraffic() {
        return traffic;
    }

    public void setTraffic(int traffic) {
        this.traffic = traffic;
    }

    @Override
    public String toString() {
        return "ReceiptMeetStation{" +
                "actId='" + actId + '\'' +
                ", need=" + need +
                ", day='" + day + '\'' +
                ", traffic=" + traffic +
                ", info='" + info + '\'' +
                '}';
    }
}
