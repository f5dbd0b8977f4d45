/*
 * Mutable record for one child entry of a tree node, held in the children array of NewCacheTree.
 * keyId carries the ORM primary key annotation, while id is a separate plain int.
 */
package com.gardelia.qiaoliantong.entity;

import com.gardelia.qiaoliantong.core.orm.annotation.PrimaryKey;

/**
 * A child entry of a tree node: tp 0 a folder, 1 a user.
 */
public class NewCacheTreeNode {
    @PrimaryKey
    private String keyId;
    private int id;
    private String name;
    private int tp;
    /**
     * A primitive boolean, so it reads false until it is set, and a missing value cannot be told
     * apart from false.
     */
    private boolean isLeaf;

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTp() {
        return tp;
    }

    public void setTp(int tp) {
        this.tp = tp;
    }

    public boolean getIsLeaf() {
        return isLeaf;
    }

    public void setIsLeaf(boolean isLeaf) {
        this.isLeaf = isLeaf;
    }
}
