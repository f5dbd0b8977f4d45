package com.gardelia.qiaoliantong.chatui.model;

/**
 * Plain holder for a count and its label; neither field is checked, so a count may be negative and
 * the label null.
 */
public class ChatInfo {
    private int count;
    private String label;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
