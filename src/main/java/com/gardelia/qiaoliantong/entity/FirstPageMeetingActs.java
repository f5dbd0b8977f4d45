/*
 * Wraps an array of MeetingAct entries in one data field marked with the ORM Sequence annotation,
 * kept as given.
 */
package com.gardelia.qiaoliantong.entity;

import com.gardelia.qiaoliantong.core.orm.annotation.Sequence;

/**
 * 首页活动列表
 */
public class FirstPageMeetingActs {
    @Sequence
    private MeetingAct[] data;

    public MeetingAct[] getData() {
        return data;
    }

    public void setData(MeetingAct[] data) {
        this.data = data;
    }
}
