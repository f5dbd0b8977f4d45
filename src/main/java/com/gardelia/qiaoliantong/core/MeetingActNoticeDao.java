/*
 * Pages through the stored MeetingActNotice objects of one activity with a db4o query on the ct
 * timestamp. earlyTime acts as an exclusive cursor and limit as the page size, and the result
 * comes back newest first for both directions.
 */
package com.gardelia.qiaoliantong.core;

import com.db4o.ObjectSet;
import com.db4o.query.Query;
import com.gardelia.qiaoliantong.entity.MeetingActNews;
import com.gardelia.qiaoliantong.entity.MeetingActNotice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MeetingActNoticeDao extends GenericDao<MeetingActNotice> {

  public MeetingActNoticeDao() {
    super(MeetingActNews.class);
  }

  /**
   * With order 0, rows before earlyTime are sorted newest first and the first limit are kept. With
   * order 1, rows after earlyTime are sorted oldest first, cut to limit, then reversed. Example:
   * order 1, earlyTime 100, ct 150, 200, 300 and limit 2 give 150, 200, which is returned as 200,
   * 150.
   */
  public List<MeetingActNotice> findNotices(String actId, long earlyTime, int limit, int order) {
    List<MeetingActNotice> noticeList = new ArrayList<>();
    Query query = Db4oManager.getContainer().query();
    query.constrain(MeetingActNotice.class);
    query.descend("actId").constrain(actId);
    if (order == 0) {
      // An earlyTime of 0 drops the time bound, so the first page starts from the newest or oldest
      // notice.
      if (earlyTime != 0) {
        query.descend("ct").constrain(earlyTime).smaller();
      }
    } else {
      if (earlyTime != 0) {
        query.descend("ct").constrain(earlyTime).greater();
      }
    }
    if (order == 0) {
      query.descend("ct").orderDescending();
    } else {
      query.descend("ct").orderAscending();
    }
    ObjectSet objectSet = query.execute();
    // A limit of 0 means no cap, and so does a limit at or above the match count.
    if (limit != 0 && objectSet.size() > limit) {
      noticeList.addAll(objectSet.subList(0, limit));
    } else {
      noticeList.addAll(objectSet);
    }
    if (order == 1) {
      Collections.reverse(noticeList);
    }
    return noticeList;
  }
}
