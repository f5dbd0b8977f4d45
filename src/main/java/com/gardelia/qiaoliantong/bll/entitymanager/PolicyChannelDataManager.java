/*
 * Persists PolicyChannelData entities via the generic base manager; the constructor only binds
 * that class.
 */
package com.gardelia.qiaoliantong.bll.entitymanager;

import com.gardelia.qiaoliantong.bll.entitymanager.base.BaseManager;
import com.gardelia.qiaoliantong.entity.PolicyChannelData;

public class PolicyChannelDataManager extends BaseManager<PolicyChannelData> {

  public PolicyChannelDataManager() {
    super(PolicyChannelData.class);
  }
}
