/*
 * Persists OaMoreNews entities via the generic base manager; the constructor only binds that
 * class.
 */
package com.gardelia.qiaoliantong.bll.entitymanager;

import com.gardelia.qiaoliantong.bll.entitymanager.base.BaseManager;
import com.gardelia.qiaoliantong.entity.OaMoreNews;

public class OaMoreNewsManager extends BaseManager<OaMoreNews> {

  public OaMoreNewsManager() {
    super(OaMoreNews.class);
  }
}
