/*
 * BaseManager for MeetingActAttendeesGroup records. It adds a lookup of the groups of one act,
 * which it hands to a MeetingActAttendeesGroupDao created together with the manager.
 */
package com.gardelia.qiaoliantong.bll.entitymanager;

import com.gardelia.qiaoliantong.core.MeetingActAttendeesGroupDao;
import com.gardelia.qiaoliantong.bll.entitymanager.base.BaseManager;
import com.gardelia.qiaoliantong.entity.MeetingActAttendeesGroup;

import java.util.List;

public class MeetingActAttendeesGroupManager extends BaseManager<MeetingActAttendeesGroup> {

    MeetingActAttendeesGroupDao mMeetingActAttendeesGroupDao;

    public MeetingActAttendeesGroupManager() {
        super(MeetingActAttendeesGroup.class);
        mMeetingActAttendeesGroupDao = new MeetingActAttendeesGroupDao();
    }

    public List<MeetingActAttendeesGroup> findActUserByActId(String actId) {
        return mMeetingActAttendeesGroupDao.findByActId(actId);
    }
}
