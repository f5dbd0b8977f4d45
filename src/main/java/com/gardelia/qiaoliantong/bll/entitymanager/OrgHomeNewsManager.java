/*
 * Persists OrgHomeNewsList entities via the generic base manager; the constructor only binds that
 * class.
 */
package com.gardelia.qiaoliantong.bll.entitymanager;

import com.gardelia.qiaoliantong.bll.entitymanager.base.BaseManager;
import com.gardelia.qiaoliantong.entity.OrgHomeNewsList;

public class OrgHomeNewsManager extends BaseManager<OrgHomeNewsList> {

  public OrgHomeNewsManager() {
    super(OrgHomeNewsList.class);
  }
}
