/*
 * Reads MeetingActAttendeesGroup objects by actId from the container Db4oManager provides,
 * alongside the storage GenericDao gives this class.
 */
package com.gardelia.qiaoliantong.core;

import com.db4o.ObjectSet;
import com.db4o.query.Query;
import com.gardelia.qiaoliantong.entity.MeetingActAttendeesGroup;

import java.util.ArrayList;
import java.util.List;

public class MeetingActAttendeesGroupDao extends GenericDao<MeetingActAttendeesGroup> {

    public MeetingActAttendeesGroupDao() {
        super(MeetingActAttendeesGroup.class);
    }

    /**
     * Exact-match SODA query on actId. The matches are copied into a new ArrayList, so the caller
     * gets a plain list, empty when nothing matches, in no set order.
     */
    public List<MeetingActAttendeesGroup> findByActId(String actId) {
        Query query = Db4oManager.getContainer().query();
        query.constrain(MeetingActAttendeesGroup.class);
        query.descend("actId").constrain(actId);
        List<MeetingActAttendeesGroup> findItems = new ArrayList<MeetingActAttendeesGroup>();
        ObjectSet<MeetingActAttendeesGroup> objectSet = query.execute();
        while (objectSet.hasNext()) {
            findItems.add(objectSet.next());
        }
        return findItems;
    }
}
