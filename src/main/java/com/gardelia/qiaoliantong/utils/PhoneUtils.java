/*
 * Normalizes phone numbers and stores two values in the default preferences under fixed keys.
 */
package com.gardelia.qiaoliantong.utils;

import com.gardelia.qiaoliantong.MyApp;

public class PhoneUtils {

    /**
     * Digits of a phone number, keeping a leading "+": "+86 138-0000 0000" gives "+8613800000000".
     */
    public static String normalizeNumber(String number) {
        if (number == null) {
            return null;
        }
        String digits = number.replaceAll("[^0-9]", "");
        // The plus sign counts only when it leads after trimming; a plus anywhere else is dropped
        // with the other non-digits.
        return number.trim().startsWith("+") ? "+" + digits : digits;
    }

    public static void saveConsularPhone(String phone) {
        PreferenceUtils.putString(MyApp.context, "consular_phone", phone);
    }

    public static void saveCppConfig(String config) {
        PreferenceUtils.putString(MyApp.context, "cpp_config", config);
    }
}
