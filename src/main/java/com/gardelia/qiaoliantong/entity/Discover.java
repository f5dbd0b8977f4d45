/*
 * Holds the pending users and a map from user id to status code, and works out one user's status
 * from them. getDiscoverStatus checks friendship through ContactsManager before the map, so a
 * friend gets STATUS_IS_FRIEND whatever the map holds.
 */
package com.gardelia.qiaoliantong.entity;

import com.gardelia.qiaoliantong.bll.entitymanager.ContactsManager;
import com.gardelia.qiaoliantong.utils.ValidationUtils;

import java.util.HashMap;

public class Discover {

    public static final int STATUS_PENDING = 0; // 等待我同意
    public static final int STATUS_WAITING = 1; // 等待对方同意
    public static final int STATUS_IGNORE = 2; // 忽略
    public static final int STATUS_IS_FRIEND = 3; // 已是好友
    public static final int STATUS_UNREGISTERED = 4; // 未注册
    public static final int STATUS_NOT_ADDED = 5; // 未添加

    private User[] pending;
    private HashMap<Integer, Integer> pendingStatus;

    public User[] getPending() {
        return pending;
    }

    public void setPending(User[] pending) {
        this.pending = pending;
    }

    public HashMap<Integer, Integer> getPendingStatus() {
        return pendingStatus;
    }

    public void setPendingStatus(HashMap<Integer, Integer> pendingStatus) {
        this.pendingStatus = pendingStatus;
    }

    /**
     * An empty user, as judged by ValidationUtils.isEmptyObject, gives STATUS_UNREGISTERED. A user
     * whose map entry is missing gives STATUS_NOT_ADDED. For example, with map {7: 1}, user 7 who
     * is not a friend gets 1, STATUS_WAITING.
     */
    public int getDiscoverStatus(User aUser) {
        if (!ValidationUtils.isEmptyObject(aUser)) {

            if (ContactsManager.isFriend(aUser.getId())) {
                return STATUS_IS_FRIEND;
            }

            if (ValidationUtils.isNullMap(pendingStatus)
                    || ValidationUtils.isEmptyObject(pendingStatus
                    .get(aUser.getId()))) {
                return STATUS_NOT_ADDED;
            }

            // The stored value is returned as is and is not checked against the STATUS_ constants.
            return pendingStatus.get(aUser.getId());
        }

        return STATUS_UNREGISTERED;
    }

}
