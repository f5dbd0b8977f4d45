/*
 * Provides BaseManager's storage operations for ServiceBanner entities by passing that class to
 * the superclass constructor.
 */
package com.gardelia.qiaoliantong.bll.entitymanager;

import com.gardelia.qiaoliantong.bll.entitymanager.base.BaseManager;
import com.gardelia.qiaoliantong.entity.ServiceBanner;

public class ServiceBannerManager extends BaseManager<ServiceBanner>{

    public ServiceBannerManager() {
        super(ServiceBanner.class);
    }
}
