/*
 * Keeps a capped list of Msg objects for one chatId and persists it on every change. Each mutating
 * method takes the instance lock, changes the list, then stores the whole object through
 * Db4oManager's container, so the stored copy follows each call. Reads return a filtered snapshot
 * instead of the live list.
 */
package com.gardelia.qiaoliantong.entity;

import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.core.orm.annotation.PrimaryKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 用来保存有最大保存数量的消息
 */
public class CacheMsgList {
    /**
     * After an add the list is cut back to this size by removing index 0, so a 16th add drops the
     * first message.
     */
    private static final int MAX_SIZE = 15;

    @PrimaryKey
    private String chatId;

    private List<Msg> msgList = new ArrayList<Msg>();

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    /**
     * The copy skips null entries and is unmodifiable, so callers cannot change the stored list
     * and later adds do not show in it.
     */
    public List<Msg> getMsgList() {
        synchronized (this) {
            List<Msg> tempList = new ArrayList<Msg>();
            for(Msg msg : msgList) {
                if(msg != null) {
                    tempList.add(msg);
                }
            }
            return Collections.unmodifiableList(tempList);
        }
    }

    /**
     * index must lie between 0 and the current size, or ArrayList throws before anything is
     * stored.
     */
    public void addMsg(int index, Msg msg) {
        synchronized (this) {
            msgList.add(index, msg);

            if(msgList.size() > MAX_SIZE) {
                msgList.remove(0);
            }

            Db4oManager.getContainer().store(this);
        }
    }

    public void addMsg(Msg msg) {
        synchronized (this) {
            msgList.add(msg);

            if(msgList.size() > MAX_SIZE) {
                msgList.remove(0);
            }

            Db4oManager.getContainer().store(this);
        }
    }

    /**
     * Removes the first entry equal to msg and stores the object even when nothing matched.
     */
    public void removeMsg(Msg msg) {
        synchronized (this) {
            msgList.remove(msg);
            Db4oManager.getContainer().store(this);
        }
    }

    public void clearMsg() {
        synchronized (this) {
            msgList.clear();
            Db4oManager.getContainer().store(this);
        }
    }

    /**
     * A null list just empties the cache, and MAX_SIZE is not applied here, so a longer list is
     * kept whole.
     */
    public void changeMsgList(List<Msg> list) {
        synchronized (this) {
            msgList.clear();

            if(list != null) {
                msgList.addAll(list);
            }

            Db4oManager.getContainer().store(this);
        }
    }
}
