package com.gardelia.qiaoliantong.bll.entitymanager;

import com.gardelia.qiaoliantong.bll.entitymanager.base.BaseManager;
import com.gardelia.qiaoliantong.entity.UserJob;

/**
 * Storage access for UserJob entities through BaseManager.
 */
public class UserJobManager extends BaseManager<UserJob>{

    public UserJobManager() {
        super(UserJob.class);
    }

}
