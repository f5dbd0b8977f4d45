/*
 * BaseManager bound to MeetingActAttendeesGroupOfAct, with no behavior beyond the base class.
 */
package com.gardelia.qiaoliantong.bll.entitymanager;

import com.gardelia.qiaoliantong.bll.entitymanager.base.BaseManager;
import com.gardelia.qiaoliantong.entity.MeetingActAttendeesGroupOfAct;

public class MeetingActAttendeesGroupOfActManager extends BaseManager<MeetingActAttendeesGroupOfAct> {

    public MeetingActAttendeesGroupOfActManager() {
        super(MeetingActAttendeesGroupOfAct.class);
    }
}
