/*
 * Carries two arrays side by side, newOnline users and OaUserType entries, through plain accessors
 * with no checks.
 */
package com.gardelia.qiaoliantong.entity;

public class AllOaUser {

	private  User[] newOnline;
	private OaUserType[] types;

	public User[] getNewOnline() {
		return newOnline;
	}
	public void setNewOnline(User[] newOnline) {
		this.newOnline = newOnline;
	}
	public OaUserType[] getTypes() {
		return types;
	}
	public void setTypes(OaUserType[] types) {
		this.types = types;
	}



}
