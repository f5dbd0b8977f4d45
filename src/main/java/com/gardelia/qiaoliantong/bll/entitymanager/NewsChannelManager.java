/*
 * Stores NewsChannelData through the base manager and reads it back via a dedicated DAO; despite
 * its name, findNewsChannelId returns the whole NewsChannelData object.
 */
package com.gardelia.qiaoliantong.bll.entitymanager;

import com.gardelia.qiaoliantong.core.NewsChannelDataDao;
import com.gardelia.qiaoliantong.bll.entitymanager.base.BaseManager;
import com.gardelia.qiaoliantong.entity.NewsChannelData;

public class NewsChannelManager extends BaseManager<NewsChannelData> {
  private NewsChannelDataDao mNewsChannelDao = new NewsChannelDataDao();

  public NewsChannelManager() {
    super(NewsChannelData.class);
  }

  public NewsChannelData findNewsChannelId() {
    return mNewsChannelDao.findChannelData();
  }
}
