/*
 * Plain data holder for one user's third-party binding state: whether Weixin and mobile are bound,
 * and the Weixin profile fields (nickname, sex code, province, city, country, avatar URL). It has
 * no logic; each field has a plain getter and setter, and id carries the ORM primary-key
 * annotation.
 */
package com.gardelia.qiaoliantong.entity;

import com.gardelia.qiaoliantong.core.orm.annotation.PrimaryKey;

public class UserThirdpartyInfo {
    @PrimaryKey
    private int     id;
    private boolean bindWeixin;
    private boolean bindMobile;
    private String  nickNameOfWeixin;
    /**
     * Kept as a raw int code; this class enforces no range or meaning on it.
     */
    private int     sexOfWeixin;
    private String  provinceOfWeixin;
    private String  cityOfWeixin;
    private String  countryOfWeixin;
    private String  headimgurl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * The boolean getters use the get prefix rather than is, so anything that maps properties by
     * getter name sees getBindWeixin and getBindMobile.
     */
    public boolean getBindWeixin() {
        return bindWeixin;
    }

    public void setBindWeixin(boolean bindWeixin) {
        this.bindWeixin = bindWeixin;
    }

    public boolean getBindMobile() {
        return bindMobile;
    }

    public void setBindMobile(boolean bindMobile) {
        this.bindMobile = bindMobile;
    }

    public String getNickNameOfWeixin() {
        return nickNameOfWeixin;
    }

    public void setNickNameOfWeixin(String nickNameOfWeixin) {
        this.nickNameOfWeixin = nickNameOfWeixin;
    }

    public int getSexOfWeixin() {
        return sexOfWeixin;
    }

    public void setSexOfWeixin(int sexOfWeixin) {
        this.sexOfWeixin = sexOfWeixin;
    }

    public String getProvinceOfWeixin() {
        return provinceOfWeixin;
    }

    public void setProvinceOfWeixin(String provinceOfWeixin) {
        this.provinceOfWeixin = provinceOfWeixin;
    }

    public String getCityOfWeixin() {
        return cityOfWeixin;
    }

    public void setCityOfWeixin(String cityOfWeixin) {
        this.cityOfWeixin = cityOfWeixin;
    }

    public String getCountryOfWeixin() {
        return countryOfWeixin;
    }

    public void setCountryOfWeixin(String countryOfWeixin) {
        this.countryOfWeixin = countryOfWeixin;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }
}
