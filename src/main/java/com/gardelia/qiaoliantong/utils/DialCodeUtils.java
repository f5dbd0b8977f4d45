/*
 * Chooses an international dial code from the SIM card's country. It starts from "+86" and changes
 * it only when the SIM is ready and its upper-cased ISO country code matches an entry in the
 * country list that FileUtils loads from a JSON asset.
 */
package com.gardelia.qiaoliantong.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.gardelia.qiaoliantong.MyApp;
import com.gardelia.qiaoliantong.entity.CountryMatchCode;

import java.util.List;

public class DialCodeUtils {

    /**
     * The context argument is used only to read the asset; the telephony service is taken from
     * MyApp.instance.
     */
    public static String getDialCode(Context context) {
        String dialCode = "+86";
        TelephonyManager tm = (TelephonyManager) MyApp.instance.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
            //cn
            String country = tm.getSimCountryIso();

            // The asset is read and parsed again on every call.
            List<CountryMatchCode> matchCodeList = FileUtils.loadCountryMatchCodes(context, "countryMatchCode.json");

            // The loop does not stop at the first hit, so if several entries share a code the last
            // one wins.
            for (CountryMatchCode matchCode : matchCodeList) {
                if (country.toUpperCase().equals(matchCode.getCode())) {
                    dialCode = matchCode.getDial_code();
                }
            }

        }
        return dialCode;
    }
}
