package com.gardelia.qiaoliantong.entity;

/**
 * Wrapper for the channel list under "data".
 */
public class PolicyChannelData {
    private PolicyChannel[] data;

    public PolicyChannel[] getData() {
        return data;
    }

    public void setData(PolicyChannel[] data) {
        this.data = data;
    }
}
