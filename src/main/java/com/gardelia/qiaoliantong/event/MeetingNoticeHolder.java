/*
 * Wraps a single MeetingActNotice given at construction and returns the same reference through
 * getNotice.
 */
package com.gardelia.qiaoliantong.event;

import com.gardelia.qiaoliantong.entity.MeetingActNotice;

public class MeetingNoticeHolder {
    private MeetingActNotice notice;

    public MeetingNoticeHolder(MeetingActNotice notice) {
        this.notice = notice;
    }

    public MeetingActNotice getNotice() {
        return notice;
    }
}
