/*
 * BaseManager bound to Incubator; all storage behavior comes from the base class.
 */
package com.gardelia.qiaoliantong.bll.entitymanager;

import com.gardelia.qiaoliantong.bll.entitymanager.base.BaseManager;
import com.gardelia.qiaoliantong.entity.Incubator;

public class IncubatorManager extends BaseManager<Incubator> {
    public IncubatorManager() {
        super(Incubator.class);
    }
}
