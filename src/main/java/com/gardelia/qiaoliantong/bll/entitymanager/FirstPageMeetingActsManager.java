/*
 * Stores meeting activity lists per index key through BaseIndexDataManager, passing each activity
 * through MeetingActManager.correct before saving.
 */
package com.gardelia.qiaoliantong.bll.entitymanager;

import com.gardelia.qiaoliantong.bll.entitymanager.base.BaseIndexDataManager;
import com.gardelia.qiaoliantong.entity.FirstPageMeetingActs;
import com.gardelia.qiaoliantong.entity.MeetingAct;

import java.util.List;

public class FirstPageMeetingActsManager extends BaseIndexDataManager<FirstPageMeetingActs, MeetingAct> {

    public FirstPageMeetingActsManager() {
        super(FirstPageMeetingActs.class);
    }

    @Override
    public List<MeetingAct> saveIndexData(Object indexKey, List<MeetingAct> data) {
        // A null list is passed to the base class without correction; otherwise every activity
        // goes through correct before the list is saved.
        if (data!= null) {
            for (MeetingAct meetingAct:data) {
                MeetingActManager.correct(meetingAct);
            }
        }

        return super.saveIndexData(indexKey, data);
    }

}
