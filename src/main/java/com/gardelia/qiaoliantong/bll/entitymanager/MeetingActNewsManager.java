/*
 * Reads news items for a meeting activity through a news DAO: the whole list, a page after a
 * timestamp, or the single nearest item around a timestamp. For the single-item lookups and the
 * three-argument page lookups, the Old variant passes 0 as the DAO's last argument and the New
 * variant passes 1.
 */
package com.gardelia.qiaoliantong.bll.entitymanager;

import com.gardelia.qiaoliantong.core.MeetingActNewsDao;
import com.gardelia.qiaoliantong.bll.entitymanager.base.BaseManager;
import com.gardelia.qiaoliantong.entity.MeetingActNews;

import java.util.List;

public class MeetingActNewsManager extends BaseManager<MeetingActNews> {
  /**
   * The DAO that every query below uses, created once per manager instance.
   */
  private MeetingActNewsDao mMeetingActNewsDao = new MeetingActNewsDao();

  public MeetingActNewsManager() {
    super(MeetingActNews.class);
  }

  public MeetingActNews findOldImageMeetingActNews(String actId, long ct) {
    return mMeetingActNewsDao.findNearest(actId, ct, 0);
  }

  public MeetingActNews findNewImageMeetingActNews(String actId, long ct) {
    return mMeetingActNewsDao.findNearest(actId, ct, 1);
  }

  public List<MeetingActNews> findMeetingActNewsList(String actId) {
    return mMeetingActNewsDao.findAllByActId(actId);
  }

  /**
   * Both four-argument variants pass the caller's size unchanged as the DAO's last argument.
   */
  public List<MeetingActNews> findMeetingActNewsList(String actId, long fct, int page, int size) {
    return mMeetingActNewsDao.findPage(actId, fct, page, size);
  }

  public List<MeetingActNews> findOldMeetingActNewsList(String actId, long fct, int page, int size) {
    return mMeetingActNewsDao.findPage(actId, fct, page, size);
  }

  public List<MeetingActNews> findOldMeetingActNewsList(String actId, long fct, int page) {
    return mMeetingActNewsDao.findPage(actId, fct, page, 0);
  }

  public List<MeetingActNews> findNewMeetingActNewsList(String actId, long fct, int page) {
    return mMeetingActNewsDao.findPage(actId, fct, page, 1);
  }

}
