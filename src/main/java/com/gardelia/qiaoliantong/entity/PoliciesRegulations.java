/*
 * Wraps an array of Policy objects in a field named data, which is null until set.
 */
package com.gardelia.qiaoliantong.entity;

public class PoliciesRegulations {
    private Policy[] data;

    public Policy[] getData() {
        return data;
    }

    public void setData(Policy[] data) {
        this.data = data;
    }
}
