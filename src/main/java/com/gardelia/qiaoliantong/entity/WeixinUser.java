/*
 * Plain data holder for the bound account's profile, with one getter and one setter per field and
 * no checks, so each value is kept exactly as it was set.
 */
package com.gardelia.qiaoliantong.entity;

/**
 * The bound WeChat account.
 */
public class WeixinUser {
    private String nickname;
    /**
     * An int rather than a String, so it reads 0 until setSex is called, while every String field
     * reads null until set.
     */
    private int sex;
    private String province;
    private String city;
    private String country;
    private String headimgurl;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }
}
