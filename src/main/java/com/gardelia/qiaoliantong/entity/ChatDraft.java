package com.gardelia.qiaoliantong.entity;

/**
 * Unsent input of a chat: the text, its mention spans as JSON and when it was written.
 */
public class ChatDraft {
    private String text;
    private String mentionSpans;
    private long ct;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getMentionSpans() {
        return mentionSpans;
    }

    public void setMentionSpans(String mentionSpans) {
        this.mentionSpans = mentionSpans;
    }

    public long getCt() {
        return ct;
    }

    public void setCt(long ct) {
        this.ct = ct;
    }
}
