package com.gardelia.qiaoliantong.chatui.model;

/**
 * Plain holder for a function item's icon (a drawable resource id) and its label; neither field is
 * checked, so the icon may be any int and the label null.
 */
public class ChatInfo {
    private int iconRes;
    private String label;

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
