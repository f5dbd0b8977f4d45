/*
 * Holds a weixin boolean and a WeixinUser object; both fields are package-private, so classes in
 * the same package can read them without the accessors.
 */
package com.gardelia.qiaoliantong.entity;

public class Thirdparty {
    boolean weixin;
    WeixinUser weixinUser;

    public boolean getWeixin() {
        return weixin;
    }

    public void setWeixin(boolean weixin) {
        this.weixin = weixin;
    }

    public WeixinUser getWeixinUser() {
        return weixinUser;
    }

    public void setWeixinUser(WeixinUser weixinUser) {
        this.weixinUser = weixinUser;
    }
}
