/*
 * Extends GenericDao for MeetingActAttendeesUser with one lookup that reads from the container
 * Db4oManager provides.
 */
package com.gardelia.qiaoliantong.core;

import com.db4o.ObjectSet;
import com.db4o.query.Query;
import com.gardelia.qiaoliantong.entity.MeetingActAttendeesUser;

import java.util.ArrayList;
import java.util.List;

public class MeetingActAttendeesUserDao extends GenericDao<MeetingActAttendeesUser> {

    public MeetingActAttendeesUserDao() {
        super(MeetingActAttendeesUser.class);
    }

    /**
     * The two constraints are combined with AND, so only objects whose actId and gid both equal
     * the arguments are returned. Results are copied into a new list, empty when none match, with
     * no sort applied.
     */
    public List<MeetingActAttendeesUser> findByActIdAndGid(String actId, String gid) {
        Query query = Db4oManager.getContainer().query();
        query.constrain(MeetingActAttendeesUser.class);
        query.descend("actId").constrain(actId);
        query.descend("gid").constrain(gid);
        List<MeetingActAttendeesUser> findItems = new ArrayList<MeetingActAttendeesUser>();
        ObjectSet<MeetingActAttendeesUser> objectSet = query.execute();
        while (objectSet.hasNext()) {
            findItems.add(objectSet.next());
        }
        return findItems;
    }
}
