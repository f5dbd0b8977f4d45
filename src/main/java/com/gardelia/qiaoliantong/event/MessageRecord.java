/*
 * Bundles an int type code, a content string and a long timestamp. All three are set once in the
 * constructor and read back through getters, with no setters.
 */
package com.gardelia.qiaoliantong.event;

public class MessageRecord {
    private int type;
    private String content;
    
    private long timestamp;

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public MessageRecord(int type, String content, long timestamp) {
        this.type = type;
        this.content = content;
        this.timestamp = timestamp;
    }
}
