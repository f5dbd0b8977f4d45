/*
 * BaseManager bound to Investor, adding no behavior of its own.
 */
package com.gardelia.qiaoliantong.bll.entitymanager;

import com.gardelia.qiaoliantong.bll.entitymanager.base.BaseManager;
import com.gardelia.qiaoliantong.entity.Investor;

public class InvestorManager extends BaseManager<Investor> {
	public InvestorManager() {
		super(Investor.class);
	}
}
