/*
 * Handles PolicyCateData records with PolicyCate items through the index-data base manager; only
 * the PolicyCateData class is passed up.
 */
package com.gardelia.qiaoliantong.bll.entitymanager;

import com.gardelia.qiaoliantong.bll.entitymanager.base.BaseIndexDataManager;
import com.gardelia.qiaoliantong.entity.PolicyCate;
import com.gardelia.qiaoliantong.entity.PolicyCateData;

public class PolicyCateDataFirstPageManager extends BaseIndexDataManager<PolicyCateData, PolicyCate> {

  public PolicyCateDataFirstPageManager() {
    super(PolicyCateData.class);
  }
}
