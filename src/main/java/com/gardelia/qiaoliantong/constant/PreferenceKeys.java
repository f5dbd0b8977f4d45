/*
 * Defines shared string keys for preference entries: ping_ct, the last login user icon, country
 * code and phone number, and language switching.
 */
package com.gardelia.qiaoliantong.constant;

public class PreferenceKeys {
    public static String pingCt = "ping_ct";
    public static String lastLoginUserIcon = "last_login_user_icon";
    public static String languageSwitching = "language_switching";
    public static String lastLoginCountryCode = "last_login_country_code";
    public static String lastLoginPhoneNumber = "last_login_phone_number";
}
