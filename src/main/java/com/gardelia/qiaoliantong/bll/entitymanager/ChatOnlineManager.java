/*
 * Ties the index-data manager base to ChatOnline entities that hold Chat items by giving it the
 * ChatOnline class.
 */
package com.gardelia.qiaoliantong.bll.entitymanager;

import com.gardelia.qiaoliantong.bll.entitymanager.base.BaseIndexDataManager;
import com.gardelia.qiaoliantong.entity.Chat;
import com.gardelia.qiaoliantong.entity.ChatOnline;

public class ChatOnlineManager extends BaseIndexDataManager<ChatOnline, Chat> {

	public ChatOnlineManager() {
		super(ChatOnline.class);
	}

}
