/*
 * Handles Member data through the index-data base manager, typed with MemberLeader as its second
 * parameter; only the Member class is passed up.
 */
package com.gardelia.qiaoliantong.bll.entitymanager;

import com.gardelia.qiaoliantong.bll.entitymanager.base.BaseIndexDataManager;
import com.gardelia.qiaoliantong.entity.Member;
import com.gardelia.qiaoliantong.entity.MemberLeader;

public class MemberManager extends BaseIndexDataManager<Member, MemberLeader> {

    public MemberManager() {
        super(Member.class);
    }
}
