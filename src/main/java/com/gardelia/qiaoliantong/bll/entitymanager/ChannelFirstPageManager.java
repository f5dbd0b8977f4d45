/*
 * Binds the index-data manager base to ChannelFirstPage entities whose items are OaManageNews,
 * giving the base the ChannelFirstPage class.
 */
package com.gardelia.qiaoliantong.bll.entitymanager;

import com.gardelia.qiaoliantong.bll.entitymanager.base.BaseIndexDataManager;
import com.gardelia.qiaoliantong.entity.ChannelFirstPage;
import com.gardelia.qiaoliantong.entity.OaManageNews;

public class ChannelFirstPageManager extends
		BaseIndexDataManager<ChannelFirstPage, OaManageNews> {

	public ChannelFirstPageManager() {
		super(ChannelFirstPage.class);
	}
}
