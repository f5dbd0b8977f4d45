/*
 * Provides BaseManager's storage operations for OaTopicNews entities by passing that class to the
 * superclass.
 */
package com.gardelia.qiaoliantong.bll.entitymanager;

import com.gardelia.qiaoliantong.bll.entitymanager.base.BaseManager;
import com.gardelia.qiaoliantong.entity.OaTopicNews;

public class TopicNewsManager extends BaseManager<OaTopicNews>{

    public TopicNewsManager() {
        super(OaTopicNews.class);
    }

}
