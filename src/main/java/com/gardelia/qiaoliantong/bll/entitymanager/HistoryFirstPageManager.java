/*
 * Saves HistoryFirstPage meeting activity lists by index key via BaseIndexDataManager, running
 * MeetingActManager.correct over each entry first.
 */
package com.gardelia.qiaoliantong.bll.entitymanager;

import com.gardelia.qiaoliantong.bll.entitymanager.base.BaseIndexDataManager;
import com.gardelia.qiaoliantong.entity.HistoryFirstPage;
import com.gardelia.qiaoliantong.entity.MeetingAct;

import java.util.List;

public class HistoryFirstPageManager extends BaseIndexDataManager<HistoryFirstPage, MeetingAct> {

    public HistoryFirstPageManager() {
        super(HistoryFirstPage.class);
    }

    @Override
    public List<MeetingAct> saveIndexData(Object indexKey, List<MeetingAct> data) {
        // With null data nothing is corrected, and null is passed on to the base save.
        if (data!= null) {
            for (MeetingAct meetingAct:data) {
                MeetingActManager.correct(meetingAct);
            }
        }

        return super.saveIndexData(indexKey, data);
    }
}
