/*
 * Adds three filtered reads of MeetingAct to GenericDao. Each one builds a SODA query on the
 * shared container from Db4oManager, which reopens the last database if none is open, and copies
 * the matches into a fresh list. None of the queries sets an order, so callers that need sorted
 * results must sort the returned list themselves.
 */
package com.gardelia.qiaoliantong.core;

import com.db4o.ObjectSet;
import com.db4o.query.Query;
import com.gardelia.qiaoliantong.entity.MeetingAct;

import java.util.ArrayList;
import java.util.List;

public class MeetingActDao extends GenericDao<MeetingAct> {
    public MeetingActDao() {
        super(MeetingAct.class);
    }

    /**
     * Exact equality on province, with no partial matching; an empty list comes back when nothing
     * matches.
     */
    public List<MeetingAct> findByProvince(String province) {
        List<MeetingAct> results = new ArrayList<MeetingAct>();
        Query query = Db4oManager.getContainer().query();
        query.constrain(MeetingAct.class);
        query.descend("province").constrain(province);
        ObjectSet<MeetingAct> objectSet = query.execute();
        while (objectSet.hasNext()) {
            results.add(objectSet.next());
        }
        return results;
    }

    /**
     * isOver is boxed to Boolean and must match as well, so for a given province true and false
     * split its acts into two disjoint lists.
     */
    public List<MeetingAct> findByProvinceAndOver(String province, boolean isOver) {
        List<MeetingAct> results = new ArrayList<MeetingAct>();
        Query query = Db4oManager.getContainer().query();
        query.constrain(MeetingAct.class);
        query.descend("province").constrain(province);
        query.descend("isOver").constrain(isOver);
        ObjectSet<MeetingAct> objectSet = query.execute();
        while (objectSet.hasNext()) {
            results.add(objectSet.next());
        }
        return results;
    }

    /**
     * The int is boxed to Integer and matched exactly; status is not among the indexed fields in
     * the container configuration.
     */
    public List<MeetingAct> findByStatus(int status) {
        List<MeetingAct> results = new ArrayList<MeetingAct>();
        Query query = Db4oManager.getContainer().query();
        query.constrain(MeetingAct.class);
        query.descend("status").constrain(status);
        ObjectSet<MeetingAct> objectSet = query.execute();
        while (objectSet.hasNext()) {
            results.add(objectSet.next());
        }
        return results;
    }
}
