/*
 * Provides BaseManager's storage operations for Setting entities by passing that class to the
 * superclass constructor.
 */
package com.gardelia.qiaoliantong.bll.entitymanager;

import com.gardelia.qiaoliantong.bll.entitymanager.base.BaseManager;
import com.gardelia.qiaoliantong.entity.Setting;

public class SettingManager extends BaseManager<Setting>{

    public SettingManager() {
        super(Setting.class);
    }

}
