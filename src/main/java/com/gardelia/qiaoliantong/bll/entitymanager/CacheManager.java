/*
 * Warms and clears the static caches kept by the entity managers. doCache obtains the contacts
 * record and passes each friend to UserManager.loadFirst. clearCache resets the cached state of
 * the contacts, memo, location, user and third-party-info managers.
 */
package com.gardelia.qiaoliantong.bll.entitymanager;

import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.entity.Contacts;
import com.gardelia.qiaoliantong.entity.User;

public class CacheManager {

	/**
	 * Returns true whenever a contacts record is obtained; a null friends array still counts as
	 * success.
	 */
	public static boolean doCache() {

		UserManager userManager = new UserManager();

		boolean result = false;

		Contacts contacts = ContactsManager.getContacts();
		if (contacts != null) {
			result = true;
			User[] friends = contacts.getFriends();
			if (friends != null) {
				for (int i = 0; i < friends.length; i++) {
					User one = friends[i];
					userManager.loadFirst(one);
				}
			}

		}

		return result;
	}

	public static void clearCache() {

		ContactsManager.clearCache();

		MemoInfoManager.clearCache();

		LocationDataManager.clearCache();

		// The user manager is reached through the current db4o session object rather than through
		// a static method, unlike the other managers here.
		Db4oManager.getSession().userManager.clearCache();

		UserThirdpartyInfoManager.clearCache();
	}

}
