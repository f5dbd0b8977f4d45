/*
 * Specialises the generic base manager for Alliance entities by handing it the Alliance class.
 */
package com.gardelia.qiaoliantong.bll.entitymanager;

import com.gardelia.qiaoliantong.bll.entitymanager.base.BaseManager;
import com.gardelia.qiaoliantong.entity.Alliance;

public class AllianceManager extends BaseManager<Alliance> {

	public AllianceManager() {
		super(Alliance.class);
	}

}
