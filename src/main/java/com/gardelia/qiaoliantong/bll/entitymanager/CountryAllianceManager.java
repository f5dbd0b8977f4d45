/*
 * Specialises the generic base manager for CountryAlliance entities by passing the CountryAlliance
 * class to its constructor.
 */
package com.gardelia.qiaoliantong.bll.entitymanager;

import com.gardelia.qiaoliantong.bll.entitymanager.base.BaseManager;
import com.gardelia.qiaoliantong.entity.CountryAlliance;

public class CountryAllianceManager extends BaseManager<CountryAlliance> {

	public CountryAllianceManager() {
		super(CountryAlliance.class);
	}

}
