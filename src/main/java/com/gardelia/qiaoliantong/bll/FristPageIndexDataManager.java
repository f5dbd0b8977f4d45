/*
 * Binds the generic index-data manager base to FirstPageIndexData entities holding IndexData items
 * by passing the class token upward.
 */
package com.gardelia.qiaoliantong.bll;

import com.gardelia.qiaoliantong.bll.entitymanager.base.BaseIndexDataManager;

public class FristPageIndexDataManager extends
		BaseIndexDataManager<FirstPageIndexData, IndexData> {

	public FristPageIndexDataManager() {
		super(FirstPageIndexData.class);
	}

}
