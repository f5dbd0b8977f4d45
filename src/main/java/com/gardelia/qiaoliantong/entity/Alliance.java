/*
 * Wraps one array of OrgInstitution entries in a data field, set and returned as given.
 */
package com.gardelia.qiaoliantong.entity;

public class Alliance {

    private OrgInstitution[] data;

    public OrgInstitution[] getData() {
        return data;
    }

    public void setData(OrgInstitution[] data) {
        this.data = data;
    }
}
