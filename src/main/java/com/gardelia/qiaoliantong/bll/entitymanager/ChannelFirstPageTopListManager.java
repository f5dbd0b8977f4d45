/*
 * Specialises the index-data manager base for ChannelFirstPageTopList entities holding
 * OaManageNews items; the constructor supplies the class token that the base uses for storage.
 */
package com.gardelia.qiaoliantong.bll.entitymanager;

import com.gardelia.qiaoliantong.bll.entitymanager.base.BaseIndexDataManager;
import com.gardelia.qiaoliantong.entity.ChannelFirstPageTopList;
import com.gardelia.qiaoliantong.entity.OaManageNews;

public class ChannelFirstPageTopListManager extends
		BaseIndexDataManager<ChannelFirstPageTopList, OaManageNews> {

	public ChannelFirstPageTopListManager() {
		super(ChannelFirstPageTopList.class);
	}

}
