package com.gardelia.qiaoliantong.entity;

/**
 * Reply of the sms-code login; code 1 means success, otherwise err holds the message.
 */
public class CodeLogin {
    private int code;
    private String err;
    private User user;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getErr() {
        return err;
    }

    public void setErr(String err) {
        this.err = err;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
