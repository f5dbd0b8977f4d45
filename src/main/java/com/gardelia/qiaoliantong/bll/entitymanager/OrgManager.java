/*
 * Persists NewCacheTree entities via the generic base manager; the constructor only binds that
 * class.
 */
package com.gardelia.qiaoliantong.bll.entitymanager;

import com.gardelia.qiaoliantong.bll.entitymanager.base.BaseManager;
import com.gardelia.qiaoliantong.entity.NewCacheTree;

public class OrgManager extends BaseManager<NewCacheTree> {

  public OrgManager() {
    super(NewCacheTree.class);
  }
}
