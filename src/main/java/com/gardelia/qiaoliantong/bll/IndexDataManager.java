/*
 * Gives the generic base manager the IndexData class so that it can store and query those
 * entities.
 */
package com.gardelia.qiaoliantong.bll;

import com.gardelia.qiaoliantong.bll.entitymanager.base.BaseManager;

public class IndexDataManager extends BaseManager<IndexData> {

	public IndexDataManager() {
		super(IndexData.class);
	}

}
