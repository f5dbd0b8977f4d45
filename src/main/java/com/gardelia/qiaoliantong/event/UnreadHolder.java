/*
 * Wraps a single Unread given at construction and returns that same reference through getUnread.
 */
package com.gardelia.qiaoliantong.event;

import com.gardelia.qiaoliantong.entity.Unread;

public class UnreadHolder {
    private Unread unread;

    public Unread getUnread() {
        return unread;
    }

    public UnreadHolder(Unread unread) {
        this.unread = unread;
    }
}
