/*
 * Keeps the friend list as a single persisted Contacts record cached in a static field. Two static
 * lookup maps go from user id and from normalised mobile number to the friends whose cat is 0.
 * getContacts loads the record or creates it. addFriend and removeFriend edit the friends array,
 * store the record again and keep the maps in step. refreshCommonUserMap rebuilds the maps from
 * the list. clearCache drops the cached record and empties the maps, so the next getContacts
 * reloads the record from the store.
 */
package com.gardelia.qiaoliantong.bll.entitymanager;

import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.bll.entitymanager.base.BaseManager;
import com.gardelia.qiaoliantong.entity.Contacts;
import com.gardelia.qiaoliantong.entity.User;
import com.gardelia.qiaoliantong.cache.LockedMap;
import com.gardelia.qiaoliantong.utils.ListUtils;
import com.gardelia.qiaoliantong.utils.PhoneUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 联系人 由 好友列表实现
 * 
 */
public class ContactsManager extends BaseManager<Contacts> {

	/**
	 * Filled lazily by getContacts and reset to null by clearCache; every static method shares
	 * this one object.
	 */
	private static Contacts sContacts;

	// 映射表
	private static LockedMap<Integer, User> sCommonUserIdMap = new LockedMap<Integer, User>();

	/**
	 * Keys are the numbers returned by PhoneUtils.normalizeNumber, so any lookup must normalise
	 * its number the same way before calling get.
	 */
	private static LockedMap<String, User> sCommonUserMobileMap = new LockedMap<String, User>();

	public static LockedMap<Integer, User> getFriendUserIdMap() {
		return sCommonUserIdMap;
	}

	public static LockedMap<String, User> getFriendUserMobileMap() {
		return sCommonUserMobileMap;
	}

	public ContactsManager() {
		super(Contacts.class);
	}

	/**
	 * When nothing is stored, a new record with an empty friends array is saved and cached, so the
	 * friends array starts out empty rather than null.
	 */
	public static Contacts getContacts() {
		if (sContacts == null) {

			ContactsManager contactsManager = new ContactsManager();

			sContacts = contactsManager.loadSingleton();
			if (sContacts == null) {
				Contacts contacts = new Contacts();

				contacts.setFriends(new User[] {});
				contactsManager.createOrUpdateSingleton(contacts);

				sContacts = contacts;
			}
		}

		return sContacts;
	}

	/**
	 * 判断一个用户是否为好友
	 * 
	 * @param userId
	 *            用户id
	 * @return 该用户是否为好友
	 */
	public static boolean isFriend(int userId) {

		return isFriend(userId, getContacts().getFriends());
	}

	/**
	 * Scans the array linearly by id and returns false for a null array; every entry must be
	 * non-null, or getId throws.
	 */
	public static boolean isFriend(int userId, User[] friends) {

		boolean result = false;

		if (friends == null) {
			return result;
		}

		for (int i = 0; i < friends.length; i++) {
			if (friends[i].getId() == userId) {
				result = true;
				break;
			}
		}

		return result;

	}

	/**
	 * 保存用户并将其加入好友列表
	 * 
	 * @param user
	 */
	public synchronized static void addFriend(User user) {

		// 保存用户
		UserManager userManager = new UserManager();

		// The copy returned by createOrUpdate, not the argument, is the one that goes into the
		// maps and the friends array.
		User saved = userManager.createOrUpdate(user);

		// 同步好友映射表
		if (saved.getCat() == 0) {
			sCommonUserIdMap.put(saved.getId(), saved);

			if (saved.getMobile() != null) {
				String normalizedMobile = PhoneUtils.normalizeNumber(saved
						.getMobile());
				// 本地映射表也是由最规范化的号码保存
				if (normalizedMobile != null) {
					sCommonUserMobileMap.put(normalizedMobile, saved);
				}
			}
		}

		User[] userArrs = getContacts().getFriends();

		// 联系人中不存在该用户
		if (!isFriend(saved.getId(), userArrs)) {

			// Grows the array by one: with 2 friends the copy has length 3, and saved goes into
			// index 2.
			userArrs = Arrays.copyOf(userArrs, userArrs.length + 1);
			userArrs[userArrs.length - 1] = saved;

			Contacts contacts = getContacts();
			contacts.setFriends(userArrs);
			// The record is stored again so that the replaced friends array is persisted.
			Db4oManager.getContainer().store(contacts);
		}

	}

	/**
	 * 将用户从联系人中删除
	 * 
	 * @param userId
	 *            要删除的用户id
	 */
	public synchronized static void removeFriend(int userId) {

		// Builds a new array that leaves out every entry with a matching id; if two entries share
		// the id, both are dropped and their mappings removed, whatever their cat.
		User[] contacts = getContacts().getFriends();

		List<User> newContacts = new ArrayList<User>();

		// With a null friends array, nothing is changed or stored.
		if (contacts != null) {

			for (int i = 0; i < contacts.length; i++) {
				User user = contacts[i];
				if (user.getId() != userId) {
					newContacts.add(user);
				} else {

					// 去除映射
					sCommonUserIdMap.remove(user.getId());
					if (user.getMobile() != null) {
						String normalizedMobile = PhoneUtils.normalizeNumber(user
								.getMobile());
						// 本地映射表也是由最规范化的号码保存
						if (normalizedMobile != null) {
							sCommonUserMobileMap.remove(normalizedMobile);
						}
					}
				}
			}

			Contacts freshContacts = getContacts();

			freshContacts.setFriends(newContacts.toArray(new User[] {}));
			Db4oManager.getContainer().store(freshContacts);
		}

	}

	/**
	 * Returns a fresh list on each call, so adding to it or removing from it leaves the stored
	 * friends array unchanged.
	 */
	public static List<User> getCommonUserList() {

		List<User> commonUsers = ListUtils.arrayToList(getContacts()
				.getFriends());

		List<User> result = new ArrayList<User>();

		for (int i = 0; i < commonUsers.size(); i++) {
			User user = commonUsers.get(i);

			if (user.getCat() == 0) {
				result.add(user);
			}
		}

		return result;
	}

	/**
	 * Uses the same scan as getCommonUserList but keeps the users whose cat is 1; these users
	 * never enter the lookup maps.
	 */
	public static List<User> getOaUserList() {

		List<User> commonUsers = ListUtils.arrayToList(getContacts()
				.getFriends());

		List<User> result = new ArrayList<User>();

		for (int i = 0; i < commonUsers.size(); i++) {
			User user = commonUsers.get(i);

			if (user.getCat() == 1) {
				result.add(user);
			}
		}

		return result;
	}

	/**
	 * 更新 id,mobile 映射表
	 */
	public static void refreshCommonUserMap() {
		List<User> userList = getCommonUserList();

		// The maps are emptied before they are refilled, so users no longer in the list lose their
		// entries; null users and users with id 0 are skipped.
		sCommonUserIdMap.clear();
		sCommonUserMobileMap.clear();

		if (userList != null) {
			for (User user : userList) {
				if (user != null && user.getId() != 0) {
					sCommonUserIdMap.put(user.getId(), user);
					if (user.getMobile() != null) {
						String normalizedMobile = PhoneUtils
								.normalizeNumber(user.getMobile());
						// 本地映射表也是由最规范化的号码保存
						if (normalizedMobile != null) {
							sCommonUserMobileMap.put(normalizedMobile, user);
						}
					}
				}
			}
		}
	}

	public static void clearCache() {
		sContacts = null;
		sCommonUserIdMap.clear();
		sCommonUserMobileMap.clear();
	}

}
