/*
 * Reads the NewsChannelData object from the shared db4o container. It returns the first one the
 * query yields, or null when none has been stored.
 */
package com.gardelia.qiaoliantong.core;

import com.db4o.ObjectSet;
import com.db4o.query.Query;
import com.gardelia.qiaoliantong.entity.NewsChannelData;

public class NewsChannelDataDao extends GenericDao<NewsChannelData> {

  public NewsChannelDataDao() {
    super(NewsChannelData.class);
  }

  public NewsChannelData findChannelData() {
    Query query = Db4oManager.getContainer().query();
    query.constrain(NewsChannelData.class);
    ObjectSet objectSet = query.execute();
    // No ordering is set, so if several objects are stored, the query alone does not fix which one
    // is returned.
    if (objectSet.hasNext()) {
      return (NewsChannelData) objectSet.next();
    }
    return null;
  }
}
