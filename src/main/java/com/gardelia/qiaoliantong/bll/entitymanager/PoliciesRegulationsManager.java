/*
 * Persists PoliciesRegulations entities via the generic base manager; the constructor only binds
 * that class.
 */
package com.gardelia.qiaoliantong.bll.entitymanager;

import com.gardelia.qiaoliantong.bll.entitymanager.base.BaseManager;
import com.gardelia.qiaoliantong.entity.PoliciesRegulations;

public class PoliciesRegulationsManager extends BaseManager<PoliciesRegulations> {

  public PoliciesRegulationsManager() {
    super(PoliciesRegulations.class);
  }
}
