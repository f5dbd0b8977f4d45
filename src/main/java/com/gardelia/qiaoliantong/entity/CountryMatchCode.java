package com.gardelia.qiaoliantong.entity;

/**
 * Entry of the SIM country to dial code table (asset countryMatchCode.json).
 */
public class CountryMatchCode {
    private String code;
    private String dial_code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDial_code() {
        return dial_code;
    }

    public void setDial_code(String dial_code) {
        this.dial_code = dial_code;
    }
}
