package com.gardelia.qiaoliantong.entity;

/**
 * Payload of a voice message (type 3): local file path and length in seconds.
 */
public class VoiceMsgSerializeData {
    private String path;
    private int duration;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
