/*
 * Checks GenericDao rules through the session's managers. Saving with an existing primary key
 * updates the stored record and returns that same instance. Replacing a relation array drops the
 * id-less elements it replaces. Fields kept locally survive an update from a server copy.
 */
package com.gardelia.qiaoliantong.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.gardelia.qiaoliantong.entity.Chat;
import com.gardelia.qiaoliantong.entity.GuestAreas;
import com.gardelia.qiaoliantong.entity.MeetingAct;
import com.gardelia.qiaoliantong.entity.MeetingGuest;
import com.gardelia.qiaoliantong.entity.User;

import org.junit.Test;

public class GenericDaoTest extends StorageTestBase {

    @Test
    public void saveUpdatesTheRecordWithTheSamePrimaryKey() {
        User first = session.userManager.createOrUpdate(user(7, "old"));
        User second = session.userManager.createOrUpdate(user(7, "new"));

        // The second save merges into the first record, so one instance, one record and the newer
        // name remain.
        assertSame(first, second);
        assertEquals(1, session.userManager.loadAll().size());
        assertEquals("new", session.userManager.loadFirst(7).getName());
    }

    @Test
    public void relationFieldDropsTheElementsItReplaces() {
        MeetingAct act = new MeetingAct();
        act.setId("act1");
        act.setGuestAreas(new GuestAreas[]{areaOf("g1")});
        session.meetingActManager.createOrUpdate(act);
        act.setGuestAreas(new GuestAreas[]{areaOf("g2")});
        // Saving the act with a new array replaces the area that held g1.
        MeetingAct saved = session.meetingActManager.createOrUpdate(act);

        GenericDao<GuestAreas> areas = new GenericDao<>(GuestAreas.class);
        assertEquals(1, areas.findAll().size());
        // Only one GuestAreas remains, and it is the one the saved act now holds.
        assertSame(saved.getGuestAreas()[0], areas.findFirst());
        // guests have an id, so both stay stored
        assertEquals(2, new GenericDao<MeetingGuest>(MeetingGuest.class).findAll().size());
    }

    @Test
    public void eagerFieldsKeepTheirLocalValueOnUpdate() {
        Chat chat = new Chat();
        chat.setId("g1");
        chat.setName("before");
        Chat stored = session.chatManager.createOrUpdate(chat);
        stored.setIsTopRank(true);
        // The pin is set only locally and saved on the stored chat.
        session.chatManager.update(stored);

        Chat fromServer = new Chat();
        fromServer.setId("g1");
        fromServer.setName("after");
        // The server copy carries no pin; saving it takes the new name but keeps the local pin, as
        // the assertions below check.
        Chat saved = session.chatManager.createOrUpdate(fromServer);

        assertEquals("after", saved.getName());
        assertTrue(saved.getIsTopRank());
    }

    /**
     * Builds an area with no id of its own, holding one guest with the given id.
     */
    private static GuestAreas areaOf(String guestId) {
        MeetingGuest guest = new MeetingGuest();
        guest.setId(guestId);
        GuestAreas area = new GuestAreas();
        area.setGuests(new MeetingGuest[]{guest});
        return area;
    }
}
