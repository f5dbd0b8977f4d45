/*
 * Wraps an array of Memo objects, which is null until set.
 */
package com.gardelia.qiaoliantong.entity;

public class MemoInfo {
    private Memo[] memos;

    public Memo[] getMemos() {
        return memos;
    }

    public void setMemos(Memo[] memos) {
        this.memos = memos;
    }
}
