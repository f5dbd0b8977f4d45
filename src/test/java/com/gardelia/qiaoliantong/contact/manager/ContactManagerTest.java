/*
 * Checks ContactManager.fillPinyin. Chinese names get full pinyin, initials and an upper-case
 * section letter. Other text is kept whole in the initials, and a name starting with no letter
 * goes under "#".
 */
package com.gardelia.qiaoliantong.contact.manager;

import static org.junit.Assert.assertEquals;

import com.gardelia.qiaoliantong.contact.model.Contact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactManagerTest {

    private static Contact named(String name) {
        Contact c = new Contact();
        c.setName(name);
        ContactManager.fillPinyin(c);
        return c;
    }

    @Test
    public void chineseNamesGetPinyinInitialsAndSection() {
        Contact c = named("刘洋");
        assertEquals("liuyang", c.getPinyin());
        assertEquals("ly", c.getInitials());
        assertEquals("L", c.getSection());
    }

    @Test
    public void otherTextIsKeptWholeAndNonLettersGoUnderHash() {
        // "Tom" stays whole and 张 adds its initial "z", giving "Tomz".
        assertEquals("Tomz", named("Tom张").getInitials());
        assertEquals("#", named("123").getSection());
    }
}
