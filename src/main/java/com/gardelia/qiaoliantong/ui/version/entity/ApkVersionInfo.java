package com.gardelia.qiaoliantong.ui.version.entity;

import java.io.Serializable;

/**
 * Reply of the apk version check; an update is offered when status is true and versioncode is
 * above the installed one.
 */
public class ApkVersionInfo implements Serializable {
    private boolean status;
    private int versioncode;
    private String versionname;
    private String url;
    private String description;

    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public int getVersioncode() {
        return versioncode;
    }

    public void setVersioncode(int versioncode) {
        this.versioncode = versioncode;
    }

    public String getVersionname() {
        return versionname;
    }

    public void setVersionname(String versionname) {
        this.versionname = versionname;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
