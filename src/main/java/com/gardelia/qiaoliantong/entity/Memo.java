package com.gardelia.qiaoliantong.entity;

/**
 * My note on a friend (to = the friend's uid).
 */
public class Memo {
    private int to;
    private String memo;

    public int getTo() {
        return to;
    }

    public void setTo(int to) {
        this.to = to;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }
}
