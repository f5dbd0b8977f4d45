/*
 * Wraps an array of Chat entries in one data field marked with the ORM Sequence annotation.
 */
package com.gardelia.qiaoliantong.entity;

import com.gardelia.qiaoliantong.core.orm.annotation.Sequence;

public class ChatOnline {

    @Sequence
    private Chat[] data;

    public Chat[] getData() {
        return data;
    }

    public void setData(Chat[] data) {
        this.data = data;
    }
}
