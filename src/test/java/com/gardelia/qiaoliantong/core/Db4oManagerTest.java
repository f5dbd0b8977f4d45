/*
 * Checks that Db4oManager.openDb switches between per-user databases. Data committed under one uid
 * is absent under another, and it is found again on reopening, through a new session object. A
 * stored object's internal db4o id still resolves after the switch.
 */
package com.gardelia.qiaoliantong.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.gardelia.qiaoliantong.MyApp;
import com.gardelia.qiaoliantong.entity.Msg;

import org.junit.Test;

import java.io.File;

public class Db4oManagerTest extends StorageTestBase {

    @Test
    public void reopeningAUsersDatabaseFindsWhatWasStored() {
        session.userManager.createOrUpdate(user(1, "kept"));
        Db4oManager.commit();

        // The uid plus 100000 names a different user, so its database has no user with id 1.
        Db4oManager.openDb(String.valueOf(uid + 100000));
        assertNull(Db4oManager.getSession().userManager.loadFirst(1));

        Db4oManager.openDb(String.valueOf(uid));
        assertNotSame(session, Db4oManager.getSession());
        assertEquals("kept", Db4oManager.getSession().userManager.loadFirst(1).getName());
        // Each user's database lives in a directory named by the uid under the app's files dir.
        assertTrue(new File(MyApp.context.getFilesDir(), uid + "").isDirectory());
    }

    @Test
    public void internalIdsFindTheSameMessageAgain() {
        Msg stored = msg("m1", "c", 1, 1, 1);
        long id = Db4oManager.getContainer().ext().getID(stored);

        Db4oManager.openDb(String.valueOf(uid + 100000));
        Db4oManager.openDb(String.valueOf(uid));

        assertTrue(id > 0);
        // After switching away and back, getByID hands back the very instance stored, not a copy.
        assertSame(stored, Db4oManager.getContainer().ext().getByID(id));
    }
}
