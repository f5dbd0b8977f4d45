/*
 * Persisted conversation record keyed by a string id. It holds a name, a member array or single
 * user, a type code tp and ct. A set of @Eager fields carries per-chat state: isTopRank with
 * topRankTime, lastReceiveTime, isClosed, isDeleted, isDenyPush, lastMsg, unread, draft, isMention
 * and isMarkUnread. Every accessor stores and returns values as given, with no checks. Two static
 * counters sit beside these fields and are shared by the whole class.
 */
package com.gardelia.qiaoliantong.entity;

import com.gardelia.qiaoliantong.core.orm.annotation.Eager;
import com.gardelia.qiaoliantong.core.orm.annotation.PrimaryKey;

public class Chat {

    /**
     * Values for tp: the group types are 0 and 1 and the single-chat types are 11, 12 and 13, so a
     * tp left unset at 0 reads as TP_SYSTEM_GROUP_CHAT.
     */
    public static final int TP_SYSTEM_GROUP_CHAT = 0;
    public static final int TP_CUSTOM_GROUP_CHAT = 1; //临时讨论组
    public static final int TP_SIMPLE_SINGLE_CHAT = 11;
    public static final int TP_OA_SINGLE_CHAT = 12;// 通道聊天
    public static final int TP_COLLECTION_SINGLE_CHAT = 13; //集合对话

    @PrimaryKey
    private String id;
    private String name;
    private User[] member;
    private User user;
    private int tp;
    private long ct;
    @Eager
    private boolean isTopRank;
    @Eager
    private long topRankTime;
    @Eager
    private long lastReceiveTime;
    @Eager
    private boolean isClosed;
    @Eager
    private boolean isDeleted;
    @Eager
    private boolean isDenyPush;
    @Eager
    private Msg lastMsg;
    /**
     * Stored as given: setUnread does not clamp, so a negative count is kept.
     */
    @Eager
    private int unread;
    @Eager
    private ChatDraft draft;

    @Eager
    private boolean isMention;
    @Eager
    private boolean isMarkUnread;

    /**
     * Reserved string values, typed as String like id, so they must be compared with equals, not
     * ==.
     */
    public static final String COLLECTION_CHAT_OTHER = "-1";
    public static final String FAVORITE_CHAT_OTHER = "-2";

    /**
     * Static, so each is one value for the process, shared by every Chat and not kept per chat
     * like unread; nothing in this class updates them.
     */
    public static int msgUnread;
    public static int oaUnread;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public User[] getMember() {
        return member;
    }

    public void setMember(User[] member) {
        this.member = member;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public int getTp() {
        return tp;
    }

    public void setTp(int tp) {
        this.tp = tp;
    }

    public long getCt() {
        return ct;
    }

    public void setCt(long ct) {
        this.ct = ct;
    }

    /**
     * Boolean accessors use getIs/setIs names, so bean-style tools see properties named isTopRank,
     * isClosed and so on, matching the field names.
     */
    public boolean getIsTopRank() {
        return isTopRank;
    }

    public void setIsTopRank(boolean topRank) {
        isTopRank = topRank;
    }

    public long getTopRankTime() {
        return topRankTime;
    }

    public void setTopRankTime(long topRankTime) {
        this.topRankTime = topRankTime;
    }

    public long getLastReceiveTime() {
        return lastReceiveTime;
    }

    public void setLastReceiveTime(long lastReceiveTime) {
        this.lastReceiveTime = lastReceiveTime;
    }

    public boolean getIsClosed() {
        return isClosed;
    }

    public void setIsClosed(boolean closed) {
        isClosed = closed;
    }

    public boolean getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    public boolean getIsDenyPush() {
        return isDenyPush;
    }

    public void setIsDenyPush(boolean denyPush) {
        isDenyPush = denyPush;
    }

    public Msg getLastMsg() {
        return lastMsg;
    }

    public void setLastMsg(Msg lastMsg) {
        this.lastMsg = lastMsg;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public ChatDraft getDraft() {
        return draft;
    }

    public void setDraft(ChatDraft draft) {
        this.draft = draft;
    }

    public boolean getIsMention() {
        return isMention;
    }

    public void setIsMention(boolean isMention) {
        this.isMention = isMention;
    }

    public boolean getIsMarkUnread() {
        return isMarkUnread;
    }

    public void setIsMarkUnread(boolean isMarkUnread) {
        this.isMarkUnread = isMarkUnread;
    }
}
