package com.gardelia.qiaoliantong.entity;

import com.gardelia.qiaoliantong.core.orm.annotation.PrimaryKey;
import com.gardelia.qiaoliantong.core.orm.annotation.Sequence;

/**
 * A page of lawyers or committee members; first pages are kept under the fixed ids below.
 */
public class Member {
    public static final String LEADER_FIRST_PAGE_ID = "leader_first_page_id";
    public static final String HOME_FIRST_PAGE_ID = "home_first_page_id";
    public static final String ABROAD_FIRST_PAGE_ID = "abroad_first_page_id";

    @PrimaryKey
    private String id;
    @Sequence
    private MemberLeader[] data;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public MemberLeader[] getData() {
        return data;
    }

    public void setData(MemberLeader[] data) {
        this.data = data;
    }
}
