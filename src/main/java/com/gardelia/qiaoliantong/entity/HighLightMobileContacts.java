/*
 * Pairs a Contact with where a keyword matched in it: the keyword, the start index and length of
 * the match, and the type of match.
 */
package com.gardelia.qiaoliantong.entity;

import com.gardelia.qiaoliantong.contact.model.Contact;

/**
 * 高亮匹配的电话和人名
 */
public class HighLightMobileContacts {
    private Contact mobileContacts;

    /**
     * Holds TYPE_PHONE (0) or TYPE_NAME (1), and as an int it reads TYPE_PHONE until set.
     */
    private int type;
    private String matchKeywords;
    /**
     * Start and length mark the range [start, start + length); for example, start 3 and length 4
     * cover characters 3 to 6. Nothing here checks them against the text.
     */
    private int matchStartIndex;
    private int matchLength;

    public static final int TYPE_PHONE = 0;
    public static final int TYPE_NAME = 1;

    public Contact getMobileContacts() {
        return mobileContacts;
    }

    public void setMobileContacts(Contact mobileContacts) {
        this.mobileContacts = mobileContacts;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMatchKeywords() {
        return matchKeywords;
    }

    public void setMatchKeywords(String matchKeywords) {
        this.matchKeywords = matchKeywords;
    }

    public int getMatchStartIndex() {
        return matchStartIndex;
    }

    public void setMatchStartIndex(int matchStartIndex) {
        this.matchStartIndex = matchStartIndex;
    }

    public int getMatchLength() {
        return matchLength;
    }

    public void setMatchLength(int matchLength) {
        this.matchLength = matchLength;
    }
}
