/*
 * Runs db4o SODA queries against the shared container from Db4oManager.getContainer() to read the
 * Msg objects of one chat. The paging methods treat the pair (st, ct) as a cursor that is always
 * applied. They keep at most limit rows on the cursor's side and return them in ascending (st, ct)
 * order whichever way they page. Constraints added to one query are combined with AND.
 */
package com.gardelia.qiaoliantong.core;

import com.db4o.ObjectSet;
import com.db4o.query.Query;
import com.gardelia.qiaoliantong.entity.Msg;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MsgDao extends GenericDao<Msg> {

  public MsgDao() {
    super(Msg.class);
  }

  /**
   * Returns every message of the chat with no cursor or limit, sorted by ct only, newest first.
   */
  public List<Msg> findMessagesByChat(String chatId) {
    List<Msg> list = new ArrayList<>();
    Query query = Db4oManager.getContainer().query();
    query.constrain(Msg.class);
    query.descend("chatId").constrain(chatId);
    query.descend("ct").orderDescending();
    ObjectSet objectSet = query.execute();
    list.addAll(objectSet);
    return list;
  }

  /**
   * Pages like findMessagesWithTypes, but always leaves out the TP_VIDEO, TP_VOIP and
   * TP_LANDING_PHONE types.
   */
  public List<Msg> findMessages(String chatId, long sendTime, long createTime, String
          excludeMsgId, int limit, int order) {
    int[] excludeTypes = new int[]{Msg.TP_VIDEO, Msg.TP_VOIP, Msg.TP_LANDING_PHONE};
    return findMessagesWithTypes(chatId, sendTime, createTime, excludeMsgId, excludeTypes, limit,
            order);
  }

  /**
   * order 0 pages backwards from the cursor and any other value pages forwards. A limit of 0
   * returns every match.
   */
  public List<Msg> findMessagesWithTypes(String chatId, long sendTime, long createTime, String
          excludeMsgId, int[] excludeTypes, int limit, int order) {
    List<Msg> messageList = new ArrayList<>();
    Query query = Db4oManager.getContainer().query();
    query.constrain(Msg.class);
    query.descend("chatId").constrain(chatId);
    // A null excludeMsgId or excludeTypes adds no constraint. Each listed type adds its own NOT
    // constraint, so a message matching any of them is dropped.
    if (excludeMsgId != null) {
      query.descend("id").constrain(excludeMsgId).not();
    }
    if (excludeTypes != null) {
      for (int type : excludeTypes) {
        query.descend("type").constrain(type).not();
      }
    }
    // The match is strictly before the cursor. A row counts if st is smaller, or if st is equal
    // and ct is smaller. Example: with cursor st 100 and ct 5, the row (100, 3) matches and the
    // row (100, 5) does not. A sendTime of 0 is not a sentinel here and is compared like any other
    // value.
    if (order == 0) {
      query.descend("st").constrain(sendTime).smaller().or(query.descend("st").constrain(sendTime)
              .equal().and(query.descend("ct").constrain(createTime).smaller()));
    } else {
      query.descend("st").constrain(sendTime).greater().or(query.descend("st").constrain(sendTime)
              .equal().and(query.descend("ct").constrain(createTime).greater()));
    }

    // st is the main sort key and ct breaks ties, in step with the cursor test above.
    if (order == 0) {
      query.descend("st").orderDescending();
      query.descend("ct").orderDescending();
    } else {
      query.descend("st").orderAscending();
      query.descend("ct").orderAscending();
    }
    ObjectSet objectSet = query.execute();
    // Taking the first limit rows keeps the rows nearest the cursor in both directions, because
    // the sort runs away from it.
    if (limit != 0 && objectSet.size() > limit) {
      messageList.addAll(objectSet.subList(0, limit));
    } else {
      messageList.addAll(objectSet);
    }

    // Backward pages are fetched newest first and are flipped here, so callers always get oldest
    // first.
    if (order == 0) {
      Collections.reverse(messageList);
    }
    return messageList;
  }

  public List<Msg> findImageMessages(String chatId, long sendTime, long createTime, int limit, int order) {
    List<Msg> messageList = new ArrayList<>();
    Query query = Db4oManager.getContainer().query();
    query.constrain(Msg.class);
    query.descend("chatId").constrain(chatId);
    // A message counts as an image if its type is 2 or its isImageFile flag is true. Cursor,
    // sorting, limit and reversal then follow findMessagesWithTypes.
    query.descend("type").constrain(2).or(query.descend("isImageFile").constrain
            (true));
    if (order == 0) {
      query.descend("st").constrain(sendTime).smaller().or(query.descend("st").constrain(sendTime)
              .equal().and(query.descend("ct").constrain(createTime).smaller()));
    } else {
      query.descend("st").constrain(sendTime).greater().or(query.descend("st").constrain(sendTime)
              .equal().and(query.descend("ct").constrain(createTime).greater()));
    }

    if (order == 0) {
      query.descend("st").orderDescending();
      query.descend("ct").orderDescending();
    } else {
      query.descend("st").orderAscending();
      query.descend("ct").orderAscending();
    }
    ObjectSet objectSet = query.execute();
    if (limit != 0 && objectSet.size() > limit) {
      messageList.addAll(objectSet.subList(0, limit));
    } else {
      messageList.addAll(objectSet);
    }

    if (order == 0) {
      Collections.reverse(messageList);
    }
    return messageList;
  }

  /**
   * Returns the first object the query yields for the id, or null if none exists. No order is set,
   * so among duplicate ids the one returned is not fixed.
   */
  public Msg findById(String msgId) {
    Query query = Db4oManager.getContainer().query();
    query.constrain(Msg.class);
    query.descend("id").constrain(msgId);
    ObjectSet objectSet = query.execute();
    if (objectSet.hasNext()) {
      return (Msg) objectSet.next();
    }
    return null;
  }

  public boolean hasNoMessages(String chatId) {
    Query query = Db4oManager.getContainer().query();
    query.constrain(Msg.class);
    query.descend("chatId").constrain(chatId);
    ObjectSet objectSet = query.execute();
    // Returns true when the chat has no stored message of any type.
    return objectSet.isEmpty();
  }
}
