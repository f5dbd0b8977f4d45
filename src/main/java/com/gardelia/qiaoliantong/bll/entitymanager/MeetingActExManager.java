/*
 * Saves the extra data of a meeting act and recomputes its read flags for dynamics and notices
 * against the previously stored record for the same act.
 */
package com.gardelia.qiaoliantong.bll.entitymanager;

import com.gardelia.qiaoliantong.bll.entitymanager.base.BaseManager;
import com.gardelia.qiaoliantong.entity.MeetingActEx;

public class MeetingActExManager extends BaseManager<MeetingActEx> {
    public MeetingActExManager() {
        super(MeetingActEx.class);
    }

    // Stores the new ex and keeps the old read flags unless the news/notice counts grew
    public MeetingActEx resetMeetingActEx(MeetingActEx meetingActEx,
                                          String actId) {
        // When no record exists for actId, the old counts and flags stay 0 and false. A first save
        // then marks a section read only if its new count is 0.
        MeetingActEx oldMeetingActEx = loadFirst(actId);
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
        meetingActEx.setActId(actId);
        // The flags are set on the object createOrUpdate returns and written with update. The
        // stored copy therefore ends with the recomputed flags and isShowAttendees set to true.
        MeetingActEx saved = createOrUpdate(meetingActEx);
        saved.setIsShowAttendees(true);
        // Example: read before with 3 news; 5 now makes it unread, while 3 or fewer keeps it read.
        // Unread before: it becomes read only if the new count is 0, so 2 news stays unread.
        if (oldIsReadDynamics) {
            if (oldNewsCount < saved.getNewsCount()) {
                saved.setIsReadDynamics(false);
            } else {
                saved.setIsReadDynamics(true);
            }
        } else {
            if (saved.getNewsCount() == 0) {
                saved.setIsReadDynamics(true);
            } else {
                saved.setIsReadDynamics(false);
            }

        }
        // Notices follow the same rule as news, using noticeCount and isReadNotice.
        if (oldIsReadNotice) {
            if (oldNoticeCount < saved.getNoticeCount()) {
                saved.setIsReadNotice(false);
            } else {
                saved.setIsReadNotice(true);
            }
        } else {
            if (saved.getNoticeCount() == 0) {
                saved.setIsReadNotice(true);
            } else {
                saved.setIsReadNotice(false);
            }
        }
        update(saved);
        return saved;

    }
}
