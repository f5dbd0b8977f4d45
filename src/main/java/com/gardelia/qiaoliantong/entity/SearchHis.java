/*
 * One search history entry with plain accessors and no checks. Because ct is text, ordering by
 * time needs it parsed as a number first: compared as strings, "999" sorts after "1000".
 */
package com.gardelia.qiaoliantong.entity;

/**
 * A search history entry; ct is the time in ms as text.
 */
public class SearchHis {
    private String id;
    private String keyWorld;
    private String ct;
    /**
     * type is an int that reads 0 until it is set, and nothing here limits its values.
     */
    private int type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKeyWorld() {
        return keyWorld;
    }

    public void setKeyWorld(String keyWorld) {
        this.keyWorld = keyWorld;
    }

    public String getCt() {
        return ct;
    }

    public void setCt(String ct) {
        this.ct = ct;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
