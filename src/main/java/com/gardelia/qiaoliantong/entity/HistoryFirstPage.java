/*
 * Wraps an array of MeetingAct entries in one data field marked with the ORM Sequence annotation,
 * kept as given.
 */
package com.gardelia.qiaoliantong.entity;

import com.gardelia.qiaoliantong.core.orm.annotation.Sequence;

/**
 * 历史记录列表
 */
public class HistoryFirstPage {
    @Sequence
    private MeetingAct[] data;

    public MeetingAct[] getData() {
        return data;
    }

    public void setData(MeetingAct[] data) {
        this.data = data;
    }
}
