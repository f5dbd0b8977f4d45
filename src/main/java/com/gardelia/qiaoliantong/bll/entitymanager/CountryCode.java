package com.gardelia.qiaoliantong.bll.entitymanager;

import java.io.Serializable;

/**
 * One entry of the country dial-code list, e.g. code "+86" for country "中国".
 */
public class CountryCode implements Serializable {
    private String code;
    private String country;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
