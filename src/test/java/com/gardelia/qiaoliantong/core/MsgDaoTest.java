/*
 * Checks the message store's paging: findOldMsgList and findNewMsgList order messages of one chat
 * by send time (st), then by create time (ct), around a cursor and return each page oldest first,
 * while the type filters drop some types and the image query keeps flagged image files.
 */
package com.gardelia.qiaoliantong.core;

import static org.junit.Assert.assertEquals;

import com.gardelia.qiaoliantong.entity.Msg;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class MsgDaoTest extends StorageTestBase {

    /**
     * Keeps the query's order, so each assertion checks order as well as membership.
     */
    private static List<String> ids(List<Msg> list) {
        List<String> ids = new ArrayList<>();
        for (Msg m : list) {
            ids.add(m.getId());
        }
        return ids;
    }

    @Test
    public void pagesOlderAndNewerAroundTheCursorOldestFirst() {
        // m1..m5: st 10, 20, 20, 20, 30 and ct 1..5; m3 is the cursor
        msg("m2", "c", 1, 20, 2);
        // Stored out of order, so any order in the results must come from the query.
        msg("m5", "c", 1, 30, 5);
        msg("m1", "c", 1, 10, 1);
        msg("m4", "c", 1, 20, 4);
        msg("m3", "c", 1, 20, 3);
        // Same st and ct as m2 but in another chat, so it must never show up.
        msg("x", "other", 1, 20, 2);

        assertEquals("[m1, m2]", ids(session.msgManager.findOldMsgList("c", 20, 3, 30)).toString());
        // With a limit of 1 the nearest older message, m2, is kept rather than m1.
        assertEquals("[m2]", ids(session.msgManager.findOldMsgList("c", 20, 3, 1)).toString());
        assertEquals("[m4, m5]", ids(session.msgManager.findNewMsgList("c", 20, 3, null)).toString());
        // the chat screen opens with the newest ones
        assertEquals("[m3, m4, m5]", ids(session.msgManager.findOldMsgList("c", Long.MAX_VALUE, Long.MAX_VALUE, 3)).toString());
    }

    @Test
    public void createTimesAreComparedOnlyWithinTheCursorsSendTime() {
        msg("older", "c", 1, 10, 9);
        msg("newer", "c", 1, 30, 1);
        // older has ct 9, above the cursor's 3, yet its st 10 is below 20, so ct never decides it.
        assertEquals("[older]", ids(session.msgManager.findOldMsgList("c", 20, 3, 30)).toString());
        assertEquals("[newer]", ids(session.msgManager.findNewMsgList("c", 20, 3, null)).toString());
    }

    @Test
    public void typeFiltersLeaveOutCallRecordsAndKeepImages() {
        msg("text", "c", 1, 1, 1);
        msg("video", "c", Msg.TP_VIDEO, 2, 2);
        msg("image", "c", 2, 3, 3);
        Msg file = msg("file", "c", 8, 4, 4);
        file.setIsImageFile(true);
        session.msgManager.update(file);
        msg("doc", "c", 8, 5, 5);

        // Cursor 0,0 lies before all five; only the TP_VIDEO message is left out.
        assertEquals("[text, image, file, doc]", ids(session.msgManager.findNewMsgList("c", 0, 0, "none")).toString());
        // Cursor 9,9 lies after all five; the plain type 8 doc stays out while the flagged file
        // stays in.
        assertEquals("[image, file]", ids(session.msgManager.findOldImageMsgList("c", 9, 9, 0)).toString());
    }
}
