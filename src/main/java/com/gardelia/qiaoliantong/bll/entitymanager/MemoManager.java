/*
 * Persists Memo entities via the generic base manager; MemoInfoManager.addMemo saves each new memo
 * through it.
 */
package com.gardelia.qiaoliantong.bll.entitymanager;

import com.gardelia.qiaoliantong.bll.entitymanager.base.BaseManager;
import com.gardelia.qiaoliantong.entity.Memo;

public class MemoManager extends BaseManager<Memo> {

  public MemoManager() {
    super(Memo.class);
  }
}
