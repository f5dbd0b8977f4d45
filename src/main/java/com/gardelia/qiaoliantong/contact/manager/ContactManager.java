/*
 * Derives the sorting and search fields of a Contact from its display name. fillPinyin splits the
 * name into tokens with PinyinParser, then fills the full pinyin, the initials and a one-letter
 * section that firstLetter takes from the initials.
 */
package com.gardelia.qiaoliantong.contact.manager;

import android.support.annotation.NonNull;

import com.gardelia.qiaoliantong.bll.entitymanager.base.BaseManager;
import com.gardelia.qiaoliantong.contact.model.Contact;
import com.gardelia.qiaoliantong.pinyin.PinyinParser;
import com.gardelia.qiaoliantong.pinyin.PinyinToken;
import com.gardelia.qiaoliantong.utils.LogUtils;
import com.gardelia.qiaoliantong.utils.StringUtils;

import java.util.List;

public class ContactManager extends BaseManager<Contact> {
    protected ContactManager() {
        super(null);
    }

    /**
     * A null contact or a blank name leaves the contact unchanged. Any exception is logged, not
     * rethrown, and any fields set before it stay as they are.
     */
    public static void fillPinyin(Contact c){
        if(c == null){
            return;
        }
        try {
            if (!StringUtils.isBlank(c.getName())) {
                List<PinyinToken> list = PinyinParser.parse(c.getName());
                StringBuilder fullPinyin = new StringBuilder();
                StringBuilder initials = new StringBuilder();
                for (PinyinToken token : list) {
                    fullPinyin.append(token.getText());
                    // Chinese tokens add only the first letter of their pinyin to the initials,
                    // while other tokens add all their text. For example, tokens "zhang", "san"
                    // (Chinese) and "Bob" give pinyin "zhangsanBob", initials "zsBob" and section
                    // "Z".
                    if(token.isChinese()) {
                        if(!StringUtils.isBlank(token.getText())) {
                            initials.append(token.getText().substring(0, 1));
                        }
                    }else{
                        initials.append(token.getText());
                    }
                }
                c.setPinyin(fullPinyin.toString());
                c.setInitials(initials.toString());
                c.setSection(firstLetter(c.getInitials(), "#"));
            }
        } catch (Exception e) {
            LogUtils.error("parse pinyin fail : " + c.getName());
        }
    }

    /**
     * Returns the first character as one upper-case ASCII letter, or nonChar when the value is
     * null, empty or starts with anything else. For example, "zs" gives "Z" because 'z' minus 32
     * is 'Z', and "3a" gives "#".
     */
    private static String firstLetter(String value,@NonNull String nonChar){
        if(value == null || value.length() < 1){
            return nonChar;
        }
        char firstChar = value.charAt(0);
        if(firstChar >= 'a' && firstChar <= 'z'){
            firstChar -= 32;
            value = String.valueOf(firstChar);
        }else if(firstChar >= 'A' && firstChar <= 'Z'){
            value = String.valueOf(firstChar);
        }else{
            value = nonChar;
        }
        return value;
    }
}
