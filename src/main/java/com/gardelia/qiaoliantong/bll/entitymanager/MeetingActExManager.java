package com.gardelia.qiaoliantong.bll.entitymanager;

import com.gardelia.qiaoliantong.bll.entitymanager.base.BaseManager;
import com.gardelia.qiaoliantong.entity.MeetingActEx;

public class MeetingActExManager extends BaseManager<MeetingActEx> {
    public MeetingActExManager() {
        super(MeetingActEx.class);
    }

    // Stores the new ex and keeps the old read flags unless the news/notice counts grew
    public MeetingActEx resetMeetingActEx(MeetingActEx meetingActEx,
                                          String act_id) {
        // With no earlier record for this event, all old values count as 0 or false, so only a
        // count of zero is marked read.
        MeetingActEx oldMeetingActEx = loadFirst(act_id);
        int oldNewsCount = 0;
        int oldNoticeCount = 0;
        boolean oldIsReadDynamics = false;
        boolean oldIsReadNotice = false;
        if (oldMeetingActEx != null) {
            oldNewsCount = oldMeetingActEx.getNewsCount();
            oldNoticeCount = oldMeetingActEx.getNoticeCount();
            oldIsReadDynamics = oldMeetingActEx.getIsReadDynamics();
            oldIsReadNotice = oldMeetingActEx.getIsReadNotice();

        }
        meetingActEx.setActId(act_id);
        MeetingActEx meetingActEx2 = createOrUpdate(meetingActEx);
        // Set after createOrUpdate, so this value and the read flags are saved only by the update
        // call at the end.
        meetingActEx2.setIsShowAttendees(true);
        if (oldIsReadDynamics) {
            if (oldNewsCount < meetingActEx2.getNewsCount()) {
                meetingActEx2.setIsReadDynamics(false);
            } else {
                meetingActEx2.setIsReadDynamics(true);
            }
        } else {
            if (meetingActEx2.getNewsCount() == 0) {
                meetingActEx2.setIsReadDynamics(true);
            } else {
                meetingActEx2.setIsReadDynamics(false);
            }

        }
        if (oldIsReadNotice) {
            if (oldNoticeCount < meetingActEx2.getNoticeCount()) {
                meetingActEx2.setIsReadNotice(false);
            } else {
                meetingActEx2.setIsReadNotice(true);
            }
        } else {
            if (meetingActEx2.getNoticeCount() == 0) {
                meetingActEx2.setIsReadNotice(true);
            } else {
                meetingActEx2.setIsReadNotice(false);
            }
        }
        update(meetingActEx2);
        return meetingActEx2;

    }
}
