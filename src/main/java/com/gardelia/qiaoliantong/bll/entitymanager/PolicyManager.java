/*
 * Persists Policy entities via the generic base manager; the constructor only binds that class.
 */
package com.gardelia.qiaoliantong.bll.entitymanager;

import com.gardelia.qiaoliantong.bll.entitymanager.base.BaseManager;
import com.gardelia.qiaoliantong.entity.Policy;

public class PolicyManager extends BaseManager<Policy> {

  public PolicyManager() {
    super(Policy.class);
  }
}
