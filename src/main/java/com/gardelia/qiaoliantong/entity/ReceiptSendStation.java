/*
 * Has the same shape as ReceiptMeetStation but for the send station: an actId key, a need flag, a
 * day string, an int traffic value and an info text.
 */
package com.gardelia.qiaoliantong.entity;

import com.gardelia.qiaoliantong.core.orm.annotation.PrimaryKey;

public class ReceiptSendStation {
    /**
     * actId is transient, so Java serialization and Gson's defaults skip it; after a JSON read it
     * stays null until setActId assigns it.
     */
    @PrimaryKey
    private transient String actId;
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
        // toString still prints actId, which shows as null when the object came from JSON and the
        // id was never set.
        return "ReceiptSendStation{" +
                "actId='" + actId + '\'' +
                ", need=" + need +
                ", day='" + day + '\'' +
                ", traffic=" + traffic +
                ", info='" + info + '\'' +
                '}';
    }
}
