/*
 * Carries the uid, name and icon string of a recommended user. There is no key field, and every
 * field is an int or a String, so DbTypes copies all of them as they are.
 */
package com.gardelia.qiaoliantong.entity;

/**
 * Payload of a card message (type 5): the user it recommends.
 */
public class CardMsgSerializeData {
    private int uid;
    private String name;
    private String icon;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
