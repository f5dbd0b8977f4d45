/*
 * Reads MeetingActNews for one actId from the shared container, ordered by ct. Callers can step to
 * the item nearest a given ct, load everything, or page forward or backward from a ct.
 */
package com.gardelia.qiaoliantong.core;

import com.db4o.ObjectSet;
import com.db4o.query.Query;
import com.gardelia.qiaoliantong.entity.MeetingActNews;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MeetingActNewsDao extends GenericDao<MeetingActNews> {
    public MeetingActNewsDao() {
        super(MeetingActNews.class);
    }

    /**
     *
     * @param actId
     * @param ct
     * @param type 0:向前查询 1：向后查询
     * @return
     */
    public MeetingActNews findNearest(String actId, long ct, int type) {
        // Returned when nothing matches: a new empty object, never null, so callers must inspect
        // its fields to tell a miss from a hit.
        MeetingActNews meetingActNews = new MeetingActNews();
        Query query = Db4oManager.getContainer().query();
        query.constrain(MeetingActNews.class);
        query.descend("actId").constrain(actId);
        // Only items whose tp equals 2 are considered here; findPage applies no tp filter.
        query.descend("tp").constrain(2);
        if (type == 0) {
            // A ct of 0 adds no bound, so type 0 returns the newest item and type 1 the oldest.
            if (ct != 0) {
                query.descend("ct").constrain(ct).smaller();
            }
        } else {
            if (ct != 0) {
                query.descend("ct").constrain(ct).greater();
            }
        }
        // Sorting toward ct puts the closest item first: with ct values 100, 200 and 300 and
        // ct=200, type 0 yields 100 and type 1 yields 300. Any type other than 0 behaves as 1.
        if (type == 0) {
            //降序
            query.descend("ct").orderDescending();
        } else {
            //升序
            query.descend("ct").orderAscending();
        }
        ObjectSet<MeetingActNews> objectSet = query.execute();

        if (objectSet.hasNext()) {
            meetingActNews = objectSet.next();
        }
        return meetingActNews;
    }

    public List<MeetingActNews> findAllByActId(String actId) {
        List<MeetingActNews> newsList = new ArrayList<>();
        Query query = Db4oManager.getContainer().query();
        query.constrain(MeetingActNews.class);
        query.descend("actId").constrain(actId);
        query.descend("ct").orderDescending();//降序
        ObjectSet<MeetingActNews> objectSet = query.execute();
        // The guard only skips addAll when the set is empty; the list keeps the descending ct
        // order.
        if (objectSet.hasNext()) {
            newsList.addAll(objectSet);
        }
        return newsList;
    }

    /**
     * Pages outward from ct: type 0 takes up to pageSize items older than ct, type 1 up to
     * pageSize newer ones, and both return them newest first. A pageSize of 0 means no limit, and
     * a ct of 0 removes the bound.
     */
    public List<MeetingActNews> findPage(String actId, long ct, int pageSize, int type) {
        List<MeetingActNews> newsList = new ArrayList<>();
        Query query = Db4oManager.getContainer().query();
        query.constrain(MeetingActNews.class);
        query.descend("actId").constrain(actId);
        if (type == 0) {
            if (ct != 0) {
                query.descend("ct").constrain(ct).smaller();
            }
        } else {
            if (ct != 0) {
                query.descend("ct").constrain(ct).greater();
            }
        }
        if (type == 0) {
            //降序
            query.descend("ct").orderDescending();
        } else {
            //升序
            query.descend("ct").orderAscending();
        }
        ObjectSet<MeetingActNews> objectSet = query.execute();
        // Trace with ct values 100 to 500, ct=300 and pageSize 2: type 0 gives 200, 100; type 1
        // takes 400, 500 ascending, which the reverse below turns into 500, 400.
        boolean isOverSize = pageSize != 0 && objectSet.size() > pageSize ? true : false;
        if (isOverSize) {
            newsList.addAll(objectSet.subList(0, pageSize));
        } else {
            newsList.addAll(objectSet);
        }
        if (type == 1) {
            //将列表反向
            Collections.reverse(newsList);
        }
        return newsList;
    }
}
