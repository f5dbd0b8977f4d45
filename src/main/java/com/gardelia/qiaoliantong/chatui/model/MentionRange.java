/*
 * Record pairing a start and an end offset with the MentionTarget they cover. It has no setters,
 * and the no-argument constructor leaves both offsets at 0 and the target null.
 */
package com.gardelia.qiaoliantong.chatui.model;

public class MentionRange {
    private int start;
    private int end;
    private MentionTarget target;

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public MentionTarget getTarget() {
        return target;
    }

    public MentionRange()
    {

    }
    public MentionRange(int start, int end, MentionTarget target) {
        this.start = start;
        this.end = end;
        this.target = target;
    }

}
