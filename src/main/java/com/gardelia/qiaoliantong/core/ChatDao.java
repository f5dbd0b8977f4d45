/*
 * Reads stored Chat objects from the db4o container and returns them in a new ArrayList. Chats can
 * be filtered by their closed and deleted flags and by a list of tp values, which are either
 * required or excluded. The results are sorted by top-rank state and several time fields. The
 * class reuses GenericDao for everything except this query.
 */
package com.gardelia.qiaoliantong.core;

import com.db4o.ObjectSet;
import com.db4o.query.Constraint;
import com.db4o.query.Query;
import com.gardelia.qiaoliantong.entity.Chat;

import java.util.ArrayList;
import java.util.List;

public class ChatDao extends GenericDao<Chat> {

    public ChatDao() {
        super(Chat.class);
    }

    public List<Chat> findChats(int[] filters, boolean isInMode, boolean noClosed, boolean noDeleted) {
        Query q = Db4oManager.getContainer().query();
        q.constrain(Chat.class);
        if (noClosed) {
            q.descend("isClosed").constrain(false);
        }

        if (noDeleted) {
            q.descend("isDeleted").constrain(false);
        }

        // A null or empty filters array leaves tp unconstrained in either mode.
        if (filters != null && filters.length > 0) {
            if (isInMode) {
                if (filters.length == 1) {
                    q.descend("tp").constrain(filters[0]);
                } else {
                    // With several filters the equality constraints are chained with or, starting
                    // at index 1 and then joined with index 0, so {2,5,7} matches a tp of 2, 5 or
                    // 7.
                    Constraint c = q.descend("tp").constrain(filters[1]);
                    for (int i = 2; i < filters.length; i ++) {
                        c = c.or(q.descend("tp").constrain(filters[i]));
                    }
                    c = q.descend("tp").constrain(filters[0]).or(c);
                }
            } else {
                if (filters.length == 1) {
                    q.descend("tp").constrain(filters[0]).not();
                } else {
                    // Exclusion mode chains not-equal constraints with and, so {2,5} keeps only
                    // chats whose tp is neither 2 nor 5.
                    Constraint c = q.descend("tp").constrain(filters[1]).not();
                    for (int i = 2; i < filters.length; i ++) {
                        c = c.and(q.descend("tp").constrain(filters[i]).not());
                    }
                    c = q.descend("tp").constrain(filters[0]).not().and(c);
                }
            }
        }

        // Results are sorted descending on isTopRank, topRankTime, lastReceiveTime and ct.
        q.descend("isTopRank").orderDescending();
        q.descend("topRankTime").orderDescending();
        q.descend("lastReceiveTime").orderDescending();
        q.descend("ct").orderDescending();

        List<Chat> ret = new ArrayList<>();
        ObjectSet<Chat> rel = q.execute();
        while (rel.hasNext()) {
            ret.add(rel.next());
        }

        return ret;
    }
}
