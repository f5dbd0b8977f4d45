/*
 * Index-data manager that stores MeetingActAttendeesUser lists under
 * MeetingActAttendeesUserOfFirstPage records, adding nothing to BaseIndexDataManager.
 */
package com.gardelia.qiaoliantong.bll.entitymanager;

import com.gardelia.qiaoliantong.bll.entitymanager.base.BaseIndexDataManager;
import com.gardelia.qiaoliantong.entity.MeetingActAttendeesUser;

public class MeetingActAttendeesUserOfFirstPageManager extends BaseIndexDataManager<MeetingActAttendeesUserOfFirstPage, MeetingActAttendeesUser>{
    public MeetingActAttendeesUserOfFirstPageManager() {
        super(MeetingActAttendeesUserOfFirstPage.class);
    }
}
