/*
 * Keeps one persistent CacheMsgList per chat id in the db4o container and creates it on first
 * lookup. The add, delete and clear calls each fetch that list through load and then change it.
 */
package com.gardelia.qiaoliantong.bll.entitymanager;

import com.db4o.ObjectSet;
import com.db4o.query.Query;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.entity.CacheMsgList;
import com.gardelia.qiaoliantong.entity.Msg;

public class CacheMsgListManager {

	public CacheMsgList load(String chatId) {
		// Locking on the class makes the query-then-store step atomic within this process, so two
		// callers cannot each create a list for the same chatId.
		synchronized (CacheMsgListManager.class) {

			CacheMsgList result = null;

			Query q = Db4oManager.getContainer().query();

			q.constrain(CacheMsgList.class);

			q.descend("chatId").constrain(chatId);

			ObjectSet<CacheMsgList> objectSet = q.execute();

			// Only the first match is used; any further lists with the same chatId are ignored.
			if (objectSet.hasNext()) {
				result = objectSet.next();
			}

			if (result == null) {
				// A missing list is created and stored at once, so later loads find this same
				// object instead of creating another one.
				result = new CacheMsgList();

				result.setChatId(chatId);

				Db4oManager.getContainer().store(result);
			}

			return result;
		}

	}

	public void deleteMsg(String chatId, Msg msg) {
		CacheMsgList cacheMsgList = load(chatId);
		cacheMsgList.removeMsg(msg);
	}

	public void addMsg(String chatId, Msg msg) {
		CacheMsgList cacheMsgList = load(chatId);
		cacheMsgList.addMsg(msg);
	}

	public void clearMsg(String chatId) {
		CacheMsgList cacheMsgList = load(chatId);
		cacheMsgList.clearMsg();
	}
}
