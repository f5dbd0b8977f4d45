/*
 * Wraps an array of CountryAlliance objects in a field named data, which is null until set.
 */
package com.gardelia.qiaoliantong.entity;

public class Org {
    private CountryAlliance[] data;

    public CountryAlliance[] getData() {
        return data;
    }

    public void setData(CountryAlliance[] data) {
        this.data = data;
    }
}
