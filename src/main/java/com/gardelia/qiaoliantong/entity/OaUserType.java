package com.gardelia.qiaoliantong.entity;

/**
 * Element type of AllOaUser.types; nothing reads its contents.
 */
public class OaUserType {
}
