package com.gardelia.qiaoliantong.entity;

import com.gardelia.qiaoliantong.core.orm.annotation.PrimaryKey;

/**
 * A node of the org or alliance tree with its child nodes and users; keyId is id plus tree type.
 */
public class NewCacheTree {
    @PrimaryKey
    private String keyId;
    private int id;
    private String name;
    private NewCacheTreeNode[] children;
    private User[] users;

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

    public NewCacheTreeNode[] getChildren() {
        return children;
    }

    public void setChildren(NewCacheTreeNode[] children) {
        this.children = children;
    }

    public User[] getUsers() {
        return users;
    }

    public void setUsers(User[] users) {
        this.users = users;
    }
}
