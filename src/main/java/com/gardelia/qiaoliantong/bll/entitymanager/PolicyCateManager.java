/*
 * Persists PolicyCate entities via the generic base manager; the constructor only binds that
 * class.
 */
package com.gardelia.qiaoliantong.bll.entitymanager;

import com.gardelia.qiaoliantong.bll.entitymanager.base.BaseManager;
import com.gardelia.qiaoliantong.entity.PolicyCate;

public class PolicyCateManager extends BaseManager<PolicyCate> {

  public PolicyCateManager() {
    super(PolicyCate.class);
  }
}
