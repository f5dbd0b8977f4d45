/*
 * Fetches a meeting activity's notices relative to a timestamp, up to a given size, through a
 * notice DAO. The old variant passes 0 and the new variant passes 1 as the DAO's last argument.
 */
package com.gardelia.qiaoliantong.bll.entitymanager;

import com.gardelia.qiaoliantong.core.MeetingActNoticeDao;
import com.gardelia.qiaoliantong.bll.entitymanager.base.BaseManager;
import com.gardelia.qiaoliantong.entity.MeetingActNotice;

import java.util.List;

public class MeetingActNoticeManager extends BaseManager<MeetingActNotice> {
  MeetingActNoticeDao mMeetingActNoticeDao = new MeetingActNoticeDao();

  public MeetingActNoticeManager() {
    super(MeetingActNotice.class);
  }


  public List<MeetingActNotice> findOldMeetingActNoticeList(String actId, long ct, int size) {
    return mMeetingActNoticeDao.findNotices(actId, ct, size, 0);
  }

  public List<MeetingActNotice> findNewMeetingActNoticeList(String actId, long ct, int size) {
    return mMeetingActNoticeDao.findNotices(actId, ct, size, 1);
  }
}
