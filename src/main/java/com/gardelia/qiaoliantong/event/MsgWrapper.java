/*
 * Wraps a single Msg given at construction and returns that reference through getMsg.
 */
package com.gardelia.qiaoliantong.event;

import com.gardelia.qiaoliantong.entity.Msg;

public class MsgWrapper {
    private Msg msg;

    public MsgWrapper(Msg msg) {
        this.msg = msg;
    }

    public Msg getMsg() {
        return msg;
    }
}
