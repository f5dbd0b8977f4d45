/*
 * Binds GenericDao to DiscoveryAddFriendData with no queries of its own; all behaviour comes from
 * the base.
 */
package com.gardelia.qiaoliantong.core;

import com.gardelia.qiaoliantong.entity.DiscoveryAddFriendData;

public class DiscoveryAddFriendDataDao extends GenericDao<DiscoveryAddFriendData> {

    public DiscoveryAddFriendDataDao() {
        super(DiscoveryAddFriendData.class);
    }
}
