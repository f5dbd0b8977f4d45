/*
 * Before storing a MeetingActAttendeesUsers item, saves the User of each attendee in its users
 * array through the session's userManager. It then stores the item through BaseManager.
 */
package com.gardelia.qiaoliantong.bll.entitymanager;

import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.bll.entitymanager.base.BaseManager;
import com.gardelia.qiaoliantong.entity.MeetingActAttendeesUser;
import com.gardelia.qiaoliantong.entity.MeetingActAttendeesUsers;
import com.gardelia.qiaoliantong.entity.User;

public class MeetingActAttendeesUsersManager extends BaseManager<MeetingActAttendeesUsers> {
    public MeetingActAttendeesUsersManager() {
        super(MeetingActAttendeesUsers.class);
    }

    @Override
    public MeetingActAttendeesUsers createOrUpdate(MeetingActAttendeesUsers item) {
        correct(item);

        return super.createOrUpdate(item);
    }

    /**
     * The users that userManager returns are not assigned back, so each attendee keeps the User
     * object it already had. An empty array saves no users.
     */
    private void correct(MeetingActAttendeesUsers item) {
        MeetingActAttendeesUser[] actUsers = item.getUsers();

        for (int i = 0; i < actUsers.length; i++) {
            MeetingActAttendeesUser actUser = actUsers[i];
            User user = actUser.getUser();
            Db4oManager.getSession().userManager.createOrUpdate(user,
                    true);
        }
    }


}
