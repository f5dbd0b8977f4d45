/*
 * Plain holder for a User, the isSwitch and isCnMob flags and an mcode string, each read and
 * written through its own accessor with no checks.
 */
package com.gardelia.qiaoliantong.entity;

public class BindMobileResult {
    private User user;
    private boolean isSwitch;
    private String mcode;
    private boolean isCnMob;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public boolean isSwitch() {
        return isSwitch;
    }

    /**
     * The setters drop the is prefix, so bean-style tools see properties named switch and cnMob.
     */
    public void setSwitch(boolean isSwitch) {
        this.isSwitch = isSwitch;
    }

    public String getMcode() {
        return mcode;
    }

    public void setMcode(String mcode) {
        this.mcode = mcode;
    }

    public boolean isCnMob() {
        return isCnMob;
    }

    public void setCnMob(boolean isCnMob) {
        this.isCnMob = isCnMob;
    }
}
