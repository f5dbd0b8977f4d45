/*
 * Hands the Org class to the generic base manager so that it stores and queries Org entities.
 */
package com.gardelia.qiaoliantong.bll.entitymanager;

import com.gardelia.qiaoliantong.bll.entitymanager.base.BaseManager;
import com.gardelia.qiaoliantong.entity.Org;

public class CountryOrgManager extends BaseManager<Org> {

	public CountryOrgManager() {
		super(Org.class);
	}

}
