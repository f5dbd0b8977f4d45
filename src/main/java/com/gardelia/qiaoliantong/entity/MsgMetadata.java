package com.gardelia.qiaoliantong.entity;

/**
 * Extra data of a message; type 10 holds news JSON in txt.
 */
public class MsgMetadata {
    private int type;
    private String txt;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }
}
