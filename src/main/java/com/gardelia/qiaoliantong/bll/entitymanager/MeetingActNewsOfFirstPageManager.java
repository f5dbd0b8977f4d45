/*
 * Handles MeetingActNewsOfFirstPage records with MeetingActNews items through the index-data base
 * manager; only the record class is passed up.
 */
package com.gardelia.qiaoliantong.bll.entitymanager;

import com.gardelia.qiaoliantong.bll.entitymanager.base.BaseIndexDataManager;
import com.gardelia.qiaoliantong.entity.MeetingActNews;

public class MeetingActNewsOfFirstPageManager extends BaseIndexDataManager<MeetingActNewsOfFirstPage, MeetingActNews> {

  public MeetingActNewsOfFirstPageManager() {
    super(MeetingActNewsOfFirstPage.class);
  }
}
