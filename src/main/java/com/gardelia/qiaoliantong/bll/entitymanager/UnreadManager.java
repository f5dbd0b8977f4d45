/*
 * Provides BaseManager's storage operations for Unread entities by passing that class to the
 * superclass.
 */
package com.gardelia.qiaoliantong.bll.entitymanager;

import com.gardelia.qiaoliantong.bll.entitymanager.base.BaseManager;
import com.gardelia.qiaoliantong.entity.Unread;

public class UnreadManager extends BaseManager<Unread>{

    public UnreadManager() {
        super(Unread.class);
    }
}
