/*
 * Wraps a single Msg given at construction and returns that reference through getMsg.
 */
package com.gardelia.qiaoliantong.event;

import com.gardelia.qiaoliantong.entity.Msg;

public class MsgHolder {
    private Msg msg;

    public MsgHolder(Msg msg) {
        this.msg = msg;
    }

    public Msg getMsg() {
        return msg;
    }
}
