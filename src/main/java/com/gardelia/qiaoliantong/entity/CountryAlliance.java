/*
 * Maps a country name to its alliance names. isComplexType follows String[] to its component
 * String, which is a JDK class, so the whole list is copied as it is rather than split into
 * separate records.
 */
package com.gardelia.qiaoliantong.entity;

import com.gardelia.qiaoliantong.core.orm.annotation.PrimaryKey;

/**
 * Alliance names of one country, keyed by the country name.
 */
public class CountryAlliance {
    @PrimaryKey
    private String countryName;
    private String[] allianceList;

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String[] getAllianceList() {
        return allianceList;
    }

    public void setAllianceList(String[] allianceList) {
        this.allianceList = allianceList;
    }
}
