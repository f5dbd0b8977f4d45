/*
 * Holds a map position under actId. The field keeps that name when the position belongs to an
 * incubator through Incubator.amap. Every field is a String or a double, so DbTypes copies all of
 * them as they are.
 */
package com.gardelia.qiaoliantong.entity;

import com.gardelia.qiaoliantong.core.orm.annotation.PrimaryKey;

/**
 * Map position of an activity or an incubator, keyed by actId.
 */
public class MeetingActMMap {
    @PrimaryKey
    private String actId;
    private String country;
    private String province;
    private String address;
    /**
     * No range check is made here, so values outside -90 to 90 and -180 to 180 are kept as given.
     * An unset pair reads 0.0, 0.0, the same as a real point at that position.
     */
    private double latitude;
    private double longitude;

    public String getActId() {
        return actId;
    }

    public void setActId(String actId) {
        this.actId = actId;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
