/*
 * Persists MemberLeader entities via the generic base manager; the constructor only binds that
 * class.
 */
package com.gardelia.qiaoliantong.bll.entitymanager;

import com.gardelia.qiaoliantong.bll.entitymanager.base.BaseManager;
import com.gardelia.qiaoliantong.entity.MemberLeader;

public class MemberLeaderManager extends BaseManager<MemberLeader> {

  public MemberLeaderManager() {
    super(MemberLeader.class);
  }
}
