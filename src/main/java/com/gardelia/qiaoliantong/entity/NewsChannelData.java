/*
 * Wraps an array of NewsChannel objects in a field named data, which is null until set.
 */
package com.gardelia.qiaoliantong.entity;

public class NewsChannelData {
    private NewsChannel[] data;

    public NewsChannel[] getData() {
        return data;
    }

    public void setData(NewsChannel[] data) {
        this.data = data;
    }
}
