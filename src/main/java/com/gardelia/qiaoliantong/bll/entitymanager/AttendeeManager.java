/*
 * Manages AttendeeDetail entities through the generic base manager and adds a save path that
 * stamps the actId first.
 */
package com.gardelia.qiaoliantong.bll.entitymanager;

import com.gardelia.qiaoliantong.bll.entitymanager.base.BaseManager;
import com.gardelia.qiaoliantong.entity.AttendeeDetail;

public class AttendeeManager extends BaseManager<AttendeeDetail> {

	public AttendeeManager() {
		super(AttendeeDetail.class);
	}

	/**
	 * Sets actId on the caller's object in place before delegating, so the saved record always
	 * carries the given actId.
	 */
	public AttendeeDetail createOrUpdate(AttendeeDetail entity, String actId) {

		entity.setActId(actId);

		return super.createOrUpdate(entity);
	}

}
