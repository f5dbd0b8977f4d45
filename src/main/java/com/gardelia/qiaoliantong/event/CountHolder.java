/*
 * Stores one int count set at construction, kept private with no getter.
 */
package com.gardelia.qiaoliantong.event;

public class CountHolder {
    private int count;

    public CountHolder(int count) {
        this.count = count;
    }
}
