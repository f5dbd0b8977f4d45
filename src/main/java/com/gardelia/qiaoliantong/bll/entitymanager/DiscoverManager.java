/*
 * Keeps one stored Discover record of recommended users: a pending array plus a pendingStatus map
 * from user id to status. Each method loads it with loadSingleton and edits it in memory. All but
 * loadNewFriendNoIgnore save it back with update, and merging and adding create an empty record
 * when none exists.
 */
package com.gardelia.qiaoliantong.bll.entitymanager;

import com.gardelia.qiaoliantong.bll.entitymanager.base.BaseManager;
import com.gardelia.qiaoliantong.entity.Discover;
import com.gardelia.qiaoliantong.entity.User;
import com.gardelia.qiaoliantong.utils.ListUtils;
import com.gardelia.qiaoliantong.utils.ValidationUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DiscoverManager extends BaseManager<Discover> {
    /**
     * Drops users marked STATUS_IGNORE from the returned record's pending array; nothing is saved
     * here.
     */
    public Discover loadNewFriendNoIgnore() {
        // 不加载忽略用户状态的用户信息
        Discover discover = loadSingleton();
        if (ValidationUtils.isEmptyObject(discover)) {
            return discover;
        }
        List<User> list = new ArrayList<>();
        for (User user : discover.getPending()) {
            if (discover.getPendingStatus().get(user.getId()) != Discover.STATUS_IGNORE) {
                list.add(user);
            }
        }

        discover.setPending(list.toArray(new User[]{}));
        return discover;
    }


    public DiscoverManager() {
        super(Discover.class);
    }

    @Override
    public Discover createOrUpdateSingleton(Discover entity) {
        Discover old = loadSingleton();
        if (old == null) {
            old = new Discover();
            old.setPending(new User[]{});
            old.setPendingStatus(new HashMap<Integer, Integer>());
        }
        // old !=null entity!=null
        if (entity.getPending() != null && entity.getPending().length != 0) {

            User[] pending = entity.getPending();

            // Known users move to the end and new ones go in front: old [A, B, C] merged with [B,
            // D] gives [A, C, B] after the loop, then [D, A, C, B].
            List<User> oldUsers = ListUtils.arrayToList(old.getPending());
            List<User> newUsers = new ArrayList<>();

            for (User user : pending) {
                if (!oldUsers.contains(user)) {
                    newUsers.add(user);
                } else {
                    oldUsers.remove(user);
                    oldUsers.add(user);
                }
                // 修改状态的时候都标记未处理
                old.getPendingStatus().put(user.getId(), Discover.STATUS_PENDING);
            }
            oldUsers.addAll(0, newUsers);

            old.setPending(oldUsers.toArray(new User[]{}));
        }
        update(old);
        return old;
    }

    /**
     * 修改或添加一个好友推荐
     *
     * @param user
     * @param userState
     */
    public void addDiscoverUser(User user, int userState) {
        Discover discover = loadSingleton();
        if (discover == null) {
            discover = new Discover();
            discover.setPending(new User[]{});
            discover.setPendingStatus(new HashMap<Integer, Integer>());
        }

        // user 回填数据库
        UserManager userDao = new UserManager();
        user = userDao.createOrUpdate(user);

        //fill date UI需要显示
        List<User> oldUsers = ListUtils.arrayToList(discover.getPending());

        // A listed user keeps its place and a new one is appended; either way the given state
        // replaces any earlier one.
        if (!oldUsers.contains(user)) {
            oldUsers.add(user);
            discover.setPending(oldUsers.toArray(new User[]{}));
        }
        // set user state
        discover.getPendingStatus().put(user.getId(), userState);
        update(discover);
    }

    /**
     * 从数据库移除 推荐用户纪录
     *
     * @param userId
     */
    public void removeUser(int userId) {
        // No-op when no record exists; otherwise drops the status entry and every pending user
        // with this id.
        Discover discover = loadSingleton();
        if (discover != null) {

            discover.getPendingStatus().remove(userId);

            List<User> userList = new ArrayList<>();
            for (User u :
                    discover.getPending()) {
                if (u.getId() != userId) {
                    userList.add(u);
                }
            }
            discover.setPending(userList.toArray(new User[]{}));
            update(discover);
        }
    }
}
