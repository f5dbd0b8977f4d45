/*
 * Persists MeetingGuest entities via the generic base manager; the constructor only binds that
 * class.
 */
package com.gardelia.qiaoliantong.bll.entitymanager;

import com.gardelia.qiaoliantong.bll.entitymanager.base.BaseManager;
import com.gardelia.qiaoliantong.entity.MeetingGuest;

public class MeetingGuestManager extends BaseManager<MeetingGuest> {

  public MeetingGuestManager() {
    super(MeetingGuest.class);
  }
}
