/*
 * Persists OaManageNews entities via the generic base manager; the constructor only binds that
 * class.
 */
package com.gardelia.qiaoliantong.bll.entitymanager;

import com.gardelia.qiaoliantong.bll.entitymanager.base.BaseManager;
import com.gardelia.qiaoliantong.entity.OaManageNews;

public class OaManagerNewsManager extends BaseManager<OaManageNews> {

  public OaManagerNewsManager() {
    super(OaManageNews.class);
  }
}
