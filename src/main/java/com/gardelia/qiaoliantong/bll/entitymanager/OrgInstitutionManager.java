/*
 * Persists OrgInstitution entities via the generic base manager; the constructor only binds that
 * class.
 */
package com.gardelia.qiaoliantong.bll.entitymanager;

import com.gardelia.qiaoliantong.bll.entitymanager.base.BaseManager;
import com.gardelia.qiaoliantong.entity.OrgInstitution;

public class OrgInstitutionManager extends BaseManager<OrgInstitution> {

  public OrgInstitutionManager() {
    super(OrgInstitution.class);
  }
}
