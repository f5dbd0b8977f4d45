/*
 * Holds three settings, the previous version code, an auto-login flag and the current login id,
 * through plain accessors with no validation.
 */
package com.gardelia.qiaoliantong.entity;

public class Config {

    private int prevVersionCode;//记住APP版本
    private boolean isAutoLogin;
    /**
     * An int, so it reads 0 until setCurrentLoginId is called.
     */
    private int currentLoginId;

    public int getPrevVersionCode() {
        return prevVersionCode;
    }

    public void setPrevVersionCode(int prevVersionCode) {
        this.prevVersionCode = prevVersionCode;
    }

    public boolean getIsAutoLogin() {
        return isAutoLogin;
    }

    public void setIsAutoLogin(boolean autoLogin) {
        isAutoLogin = autoLogin;
    }

    public int getCurrentLoginId() {
        return currentLoginId;
    }

    public void setCurrentLoginId(int currentLoginId) {
        this.currentLoginId = currentLoginId;
    }
}
