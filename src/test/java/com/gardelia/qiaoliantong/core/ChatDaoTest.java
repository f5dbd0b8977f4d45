/*
 * Checks how the chat manager orders and filters the chat list, using chats stored through
 * StorageTestBase's session.
 */
package com.gardelia.qiaoliantong.core;

import static org.junit.Assert.assertEquals;

import com.gardelia.qiaoliantong.entity.Chat;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class ChatDaoTest extends StorageTestBase {

    private Chat chat(String id, int tp, boolean top, long topTime, long receive, long ct) {
        Chat c = new Chat();
        c.setId(id);
        c.setTp(tp);
        c.setCt(ct);
        // createOrUpdate returns the stored chat; the pin and receive times are set on that
        // instance and written with update.
        c = session.chatManager.createOrUpdate(c);
        c.setIsTopRank(top);
        c.setTopRankTime(topTime);
        c.setLastReceiveTime(receive);
        return session.chatManager.update(c);
    }

    @Test
    public void chatListPutsPinnedFirstThenNewestAndLeavesOutOaClosedAndCollection() {
        chat("old", 11, false, 0, 10, 1);
        chat("pinnedEarly", 1, true, 100, 0, 1);
        chat("recent", 11, false, 0, 50, 1);
        chat("pinnedLate", 11, true, 200, 0, 1);
        chat("sameReceiveNewerCt", 11, false, 0, 10, 9);
        chat("oa", 12, false, 0, 99, 1);
        chat("collection", 13, false, 0, 99, 1);
        Chat closed = chat("closed", 11, false, 0, 99, 1);
        closed.setIsClosed(true);
        session.chatManager.update(closed);

        List<String> ids = new ArrayList<>();
        for (Chat c : session.chatManager.findChatListExcludeOATypeAndCollectionType(false)) {
            ids.add(c.getId());
        }
        // Pinned chats come first, by pin time (200 before 100). The rest follow by receive time,
        // and the tie at 10 goes to the newer ct (9 before 1). Types 12 and 13 and the closed chat
        // are left out.
        assertEquals("[pinnedLate, pinnedEarly, recent, sameReceiveNewerCt, old]", ids.toString());
        // Among these chats, the query that includes the OA type finds exactly one.
        assertEquals(1, session.chatManager.findChatListIncludeOaType().size());
    }
}
