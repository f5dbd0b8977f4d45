/*
 * Gives each test its own user database, named by a fresh uid, and stores test messages sent from
 * that uid through the session's message manager.
 */
package com.gardelia.qiaoliantong.core;

import com.gardelia.qiaoliantong.MyApp;
import com.gardelia.qiaoliantong.bll.global.ManagerSession;
import com.gardelia.qiaoliantong.entity.Msg;
import com.gardelia.qiaoliantong.entity.User;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Opens a fresh user database for each test (Db4oManager's state is static and outlives a test).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApp.class)
public abstract class StorageTestBase {
    /**
     * Static, so each test in the run gets a database name not used before, counting up from 5000.
     */
    private static int nextUid = 5000;

    protected int uid;
    protected ManagerSession session;

    @Before
    public void openUserDb() {
        uid = nextUid++;
        Db4oManager.openDb(String.valueOf(uid));
        session = Db4oManager.getSession();
    }

    protected static User user(int id, String name) {
        User u = new User();
        u.setId(id);
        u.setName(name);
        return u;
    }

    protected Msg msg(String id, String chatId, int type, long st, long ct) {
        Msg m = new Msg();
        m.setId(id);
        m.setChatId(chatId);
        m.setType(type);
        m.setSt(st);
        m.setCt(ct);
        m.setFromUser(user(uid, "me"));
        // Returns what createOrUpdate hands back, which callers may change and pass to update
        // again.
        return session.msgManager.createOrUpdate(m);
    }
}
