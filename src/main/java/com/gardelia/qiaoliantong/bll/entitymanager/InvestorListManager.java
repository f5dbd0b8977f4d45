/*
 * Index-data manager with InvestorList as the index type and Investor as the items, adding nothing
 * beyond BaseIndexDataManager.
 */
package com.gardelia.qiaoliantong.bll.entitymanager;

import com.gardelia.qiaoliantong.bll.entitymanager.base.BaseIndexDataManager;
import com.gardelia.qiaoliantong.entity.Investor;
import com.gardelia.qiaoliantong.entity.InvestorList;

public class InvestorListManager extends BaseIndexDataManager<InvestorList, Investor> {
	public InvestorListManager() {
		super(InvestorList.class);
	}
	
}
