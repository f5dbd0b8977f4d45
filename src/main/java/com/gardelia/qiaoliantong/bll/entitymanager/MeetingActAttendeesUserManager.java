/*
 * Stores meeting attendees after first saving each attendee's User through the session's
 * userManager. Each attendee is then pointed at the user that call returns, so the stored attendee
 * refers to the saved user. Queries by act id and group id are handed to a
 * MeetingActAttendeesUserDao.
 */
package com.gardelia.qiaoliantong.bll.entitymanager;

import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.core.MeetingActAttendeesUserDao;
import com.gardelia.qiaoliantong.bll.entitymanager.base.BaseManager;
import com.gardelia.qiaoliantong.entity.MeetingActAttendeesUser;
import com.gardelia.qiaoliantong.entity.User;
import com.gardelia.qiaoliantong.utils.ValidationUtils;

import java.util.ArrayList;
import java.util.List;

public class MeetingActAttendeesUserManager extends BaseManager<MeetingActAttendeesUser> {
    MeetingActAttendeesUserDao mActUserDao;

    public MeetingActAttendeesUserManager() {
        super(MeetingActAttendeesUser.class);
        mActUserDao = new MeetingActAttendeesUserDao();
    }

    @Override
    public List<MeetingActAttendeesUser> createOrUpdate(List<MeetingActAttendeesUser> items) {
        return super.createOrUpdate(correct(items));
    }

    private List<MeetingActAttendeesUser> correct(List<MeetingActAttendeesUser> items) {
        // A null or empty list gives null, and super.createOrUpdate then receives null.
        if (ValidationUtils.isEmptyList(items)) {
            return null;
        }

        // Items are changed in place and collected into a new list in their original order.
        List<MeetingActAttendeesUser> correctItems = new ArrayList<>();
        for (MeetingActAttendeesUser item : items) {
            User user = item.getUser();
            // The attendee's user is replaced with the object createOrUpdate returns.
            item.setUser(Db4oManager.getSession().userManager.createOrUpdate(user,
                    true));
            correctItems.add(item);
        }

        return correctItems;
    }

    public List<MeetingActAttendeesUser> findActUserByActIdAndGid(String actId, String gid) {
        return mActUserDao.findByActIdAndGid(actId, gid);
    }
}
