package com.gardelia.qiaoliantong.entity;

/**
 * A job of a user in the org tree; jid is the id of the tree node.
 */
public class UserJob {
    private String id;
    private int jid;
    private String title;
    private String institutions;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getJid() {
        return jid;
    }

    public void setJid(int jid) {
        this.jid = jid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInstitutions() {
        return institutions;
    }

    public void setInstitutions(String institutions) {
        this.institutions = institutions;
    }
}
