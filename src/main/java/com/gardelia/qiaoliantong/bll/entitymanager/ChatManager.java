package com.gardelia.qiaoliantong.bll.entitymanager;

import com.gardelia.qiaoliantong.MyApp;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.core.ChatDao;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.bll.entitymanager.base.BaseManager;
import com.gardelia.qiaoliantong.entity.Chat;
import com.gardelia.qiaoliantong.entity.ChatDraft;
import com.gardelia.qiaoliantong.entity.Msg;
import com.gardelia.qiaoliantong.entity.User;
import com.gardelia.qiaoliantong.utils.ListUtils;
import com.gardelia.nuts.util.NumberUtils;
import com.gardelia.qiaoliantong.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Manager for Chat entities plus static helpers for titles and members.
 */
public class ChatManager extends BaseManager<Chat> {

	private CacheMsgListManager mCacheMsgListManager = new CacheMsgListManager();

	ChatDao mChatDao = new ChatDao();

	public ChatManager() {
		super(Chat.class);
	}

	/**
	 * 
	 * @param chatId
	 *            EMID 或者 用户 id
	 */
	public static boolean isGroupChat(String chatId) {

		// Ids of only digits with an optional leading minus, such as "123" or "-1", are single
		// chats; anything else, like "a1b2", is a group. A null id throws.
		boolean result = !chatId.matches("^-?\\d+$");

		return result;
	}

	public static boolean isGroupChat(Chat chat) {

		boolean result = !chat.getId().matches("^-?\\d+$");

		return result;
	}

	/**
	 * A single chat is an OA chat when its user has cat 1. A non-numeric id is already treated as
	 * a group; an unknown user throws NullPointerException.
	 */
	public static boolean isOaChat(String chatId) {
		if (isGroupChat(chatId)) {
			return false;
		} else {

			UserManager userManager = new UserManager();
			User user = userManager.loadFirst(Integer.valueOf(chatId));
			return user.getCat() == 1;
		}
	}

	/**
	 * A bad id parses to 0. Besides contacts, it also counts as a friend when both me and the
	 * other user have tp 0.
	 */
	public static boolean isFriend(String chatId) {

		User other = new UserManager().loadFirst(NumberUtils.parseIntOrDefault(
				chatId, 0));

		boolean isFriend = ContactsManager.isFriend(NumberUtils.parseIntOrDefault(
				chatId, 0))
				|| ((other != null)
                && Db4oManager.getSession().userManager.loadMe().getTp() == 0
				&& (other.getTp() == 0));

		return isFriend;
	}

	/**
	 * 取得会话显示的标题，这里根据用户显示名称拼接而成
	 */
	public static String getChatTitle(Chat chat, boolean hasDetail) {
		String title;

		// Group chats with no name get a title built from member names: 3 or more are joined with
		// "、", 2 use a format string, 1 uses that name, and 0 or null give null.
		if (isGroupChat(chat)) {
			if (!StringUtils.isEmpty(chat.getName())) {
				return chat.getName();
			} else {

				User[] members = chat.getMember();
				if (members == null) {
					return null;
				}

				if (chat.getMember().length >= 3) {
					StringBuffer result = new StringBuffer();
					for (int i = 0; i < members.length; i++) {
						User member = members[i];
						if (i != members.length - 1)
							result.append(Db4oManager.getSession().userManager.getUserShowName(member)
									+ "、");
						else
							result.append(Db4oManager.getSession().userManager.getUserShowName(member));
					}
					return result.toString();
				} else if (chat.getMember().length == 2) {
					return String.format(
							MyApp.context
									.getString(R.string.group_chat_members_two_fmt),
                            Db4oManager.getSession().userManager.getUserShowName(chat
									.getMember()[0]),
                            Db4oManager.getSession().userManager.getUserShowName(chat
									.getMember()[1]));
				} else if (chat.getMember().length == 1) {
					return Db4oManager.getSession().userManager.getUserShowName(chat.getMember()[0]);
				} else {
					return null;
				}

			}

		} else {

			// "-1" is the id of the collection chat.
			if ((chat.getId().equals("-1"))) {
				return MyApp.context.getString(R.string.collection_chat_name);
			}

			if (chat.getMember() == null || chat.getMember().length == 0) {
				return "";
			}

			// Single chats take the last member as the other party, since buildSingleChat puts me
			// first.
			if (!hasDetail) {
				return Db4oManager.getSession().userManager.getUserShowName(chat.getMember()[chat
						.getMember().length - 1]);
			}
			title = Db4oManager.getSession().userManager.getUserAllName(chat.getMember()[chat.getMember().length - 1]);
		}

		return title;

	}

	public static String getChatMemberTitle(Chat chat) {

		if (isGroupChat(chat)) {
			if (!StringUtils.isEmpty(chat.getName())) {
				return chat.getName();
			} else {
				User[] members = chat.getMember();

				if (members == null) {
					return null;
				} else {
					int length = members.length;
					StringBuilder sb = new StringBuilder();
					for (int i = 0; i < length; i++) {
						sb.append(Db4oManager.getSession().userManager.getUserShowName(members[i]));
						if (i != length - 1)
							sb.append("、");
					}
					return sb.toString();
				}

			}
		} else {

			// Assumes the other user is at index 1, so fewer than 2 members throws.
			return Db4oManager.getSession().userManager.getUserShowName(chat.getMember()[1]);
		}
	}

	/**
	 * Rebuilds the member array without selfUserId and stores it but does not commit. A null array
	 * leaves the chat unchanged.
	 */
	public static void removeMember(Chat chat, int selfUserId) {
		User[] members = chat.getMember();

		List<User> newMembers = new ArrayList<User>();

		if (members != null) {

			for (int i = 0; i < members.length; i++) {
				User member = members[i];
				if (member.getId() != selfUserId) {
					newMembers.add(member);
				}
			}

			chat.setMember(newMembers.toArray(new User[0]));

			Db4oManager.getContainer().store(chat);
		}

	}

	public static void addMember(Chat chat, User user) {
		List<User> memberList = ListUtils.arrayToList(chat.getMember());

		// Duplicate checks rely on User.equals. This method stores and commits.
		if (!memberList.contains(user)) {
			memberList.add(user);
		}

		chat.setMember(memberList.toArray(new User[] {}));

		Db4oManager.getContainer().store(chat);
		Db4oManager.commit();
	}

	public static boolean hasMember(Chat chat, int userId) {
		User[] members = chat.getMember();

		if (members != null) {
			for (int i = 0; i < members.length; i++) {
				if (members[i].getId() == userId) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Throws if no chat exists for chatId.
	 */
	public static boolean hasMember(String chatId, int userId) {

		Chat chat = Db4oManager.getSession().chatManager.loadFirst(chatId);

		User[] members = chat.getMember();

		if (members != null) {
			for (int i = 0; i < members.length; i++) {
				if (members[i].getId() == userId) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * The draft is detached before being deleted so the chat does not point at a deleted object.
	 */
	@Override
	public void delete(Chat entity) {

		// 删除草稿
		if (entity.getDraft() != null) {
			ChatDraft chatDraft = entity.getDraft();

			entity.setDraft(null);

			Db4oManager.getContainer().delete(chatDraft);
		}

		super.delete(entity);
	}

	/**
	 * 返回非 企业会话，非 收藏会话
	 */
	public List<Chat> findChatListExcludeOATypeAndCollectionType(boolean isHack) {

		// Types 12 and 13 are passed with false to leave out OA and collection chats, as the
		// Javadoc says.
		return mChatDao.findChats(new int[] { Chat.TP_OA_SINGLE_CHAT, Chat.TP_COLLECTION_SINGLE_CHAT }, false, true,
				isHack);
	}

	/**
	 * 返回包括 企业会话
	 */
	public List<Chat> findChatListIncludeOaType() {
		// Type 12 is passed with true to include OA chats.
		return mChatDao.findChats(new int[] { Chat.TP_OA_SINGLE_CHAT }, true, true, false);
	}

	/**
	 * Builds an unsaved single chat whose id is the user id and whose members are [me, user]. cat
	 * 0 gives tp 11 and cat 1 gives tp 12; any other cat, or an unknown user, throws.
	 */
	public Chat buildSingleChat(int userId) {

		UserManager userManager = new UserManager();

		User user = userManager.loadFirst(userId);

		User meUser = Db4oManager.getSession().userManager.loadMe();

		if (user == null) {
			throw new NullPointerException("can not find user " + userId);
		}

		Chat chat = new Chat();
		chat.setId(String.valueOf(userId));
		chat.setIsClosed(true);
		chat.setUser(meUser);
		List<User> member = new ArrayList<User>();
		member.add(meUser);
		member.add(user);
		chat.setMember(member.toArray(new User[] {}));

		if (user.getCat() == 0) {
			chat.setTp(Chat.TP_SIMPLE_SINGLE_CHAT);
		} else if (user.getCat() == 1) {
			chat.setTp(Chat.TP_OA_SINGLE_CHAT);
		} else {
			throw new IllegalArgumentException("can not support user type "
					+ user.getCat());
		}

		chat.setCt(System.currentTimeMillis());

		return chat;
	}

	/**
	 * Builds an unsaved group chat with tp 1. Me is added first only when users does not already
	 * hold me.
	 */
	public Chat buildCustomGroupChat(String chatId, User user, List<User> users) {
		User meUser = Db4oManager.getSession().userManager.loadMe();

		Chat chat = new Chat();
		chat.setId(chatId);
		chat.setIsClosed(true);
		chat.setUser(meUser);

		List<User> member = new ArrayList<User>();

		if (users == null || !users.contains(meUser)) {
			member.add(meUser);
		}

		if (users != null) {
			member.addAll(users);
		}

		chat.setMember(member.toArray(new User[] {}));

		chat.setTp(Chat.TP_CUSTOM_GROUP_CHAT);

		chat.setCt(System.currentTimeMillis());

		return chat;
	}

	/**
	 * Unknown member ids add null entries to the member list.
	 */
	public Chat buildCustomGroupChat(String chatId, int leaderUserId,
			List<Integer> memberIds) {

		UserManager userManager = new UserManager();

		User leaderUser = userManager.loadFirst(leaderUserId);

		List<User> users = new ArrayList<User>();

		if (memberIds != null) {
			for (Integer memberId : memberIds) {
				User member = userManager.loadFirst(memberId.intValue());
				users.add(member);
			}
		}

		return buildCustomGroupChat(chatId, leaderUser, users);
	}

	/**
	 * 根据新消息更新会话的最后消息、未读数及 @ 状态并保存
	 * 
	 * @param msg
	 * @return 会话是否屏蔽推送
	 */
	public boolean addNewMsg(Msg msg) {

		String chatId = msg.getChatId();
		Chat chat = loadFirst(chatId);

		if (chat == null) {
			chat = buildSingleChat(Integer.valueOf(chatId));
			chat = createOrUpdate(chat);
		}

		chat.setLastMsg(msg);
		chat.setLastReceiveTime(msg.getCt());

		// Pinned chats get a new pin time so they sort by latest activity.
		if (chat.getIsTopRank()) {
			chat.setTopRankTime(System.currentTimeMillis());
		}

		// Only messages from others change unread counts and the mention flag.
		if (msg.getFromUser().getId() != Db4oManager.getSession().userManager.getMeUid()) {
			// 接收到的消息
			if (chat.getIsMarkUnread()) {
				chat.setIsMarkUnread(false);
			} else {
				chat.setUnread(chat.getUnread() + 1);
			}

			// These global counters are separate from the per-chat unread count.
			if (msg.getFromUser().getCat() == 0) {
				// 联系人
				Chat.msgUnread++;
			} else if (msg.getFromUser().getCat() == 1) {
				// 企业会话
				Chat.oaUnread++;
			}

			// 检查是否 @me
			int[] atUserIds = msg.getAt();
			if (atUserIds != null && atUserIds.length > 0) {
				int meUid = Db4oManager.getSession().userManager.getMeUid();
				for (int i = 0; i < atUserIds.length; i++) {
					if (meUid == atUserIds[i]) {
						chat.setIsMention(true);
						break;
					}
				}
			}

		}

		// A new message reopens a closed chat.
		if (chat.getIsClosed()) {
			chat.setIsClosed(false);
		}

		update(chat);
		// The chat is updated before the message is added to the cache list.
		mCacheMsgListManager.addMsg(msg.getChatId(), msg);

		return chat.getIsDenyPush();
	}

	/**
	 * 删除会话及对应的消息
	 * 
	 * @param chatId
	 *            会话ID
	 */
	public void deleteChatAndMsg(String chatId) {

		// A new manager is used here instead of this one; deleting also removes the chat's draft.
		ChatManager chatManager = new ChatManager();
		// 根据ID删除会话
		chatManager.findDelete(chatId);

		// 清除所有对应的消息
		MsgManager msgManager = new MsgManager();
		msgManager.deleteMsgByChatId(chatId);

		// 收藏会话的最后消息属于该会话时将其清除
		Chat collection = loadFirst("-1");
		// The collection chat "-1" may show a message from the deleted chat as its last message,
		// so it is cleared.
		if (collection != null && collection.getLastMsg() != null
				&& collection.getLastMsg().getChatId().equals(chatId)) {
			collection.setLastMsg(null);
			chatManager.update(collection);
		}

	}

}
