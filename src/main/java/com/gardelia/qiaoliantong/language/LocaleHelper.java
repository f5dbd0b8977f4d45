/*
 * Picks the app locale and applies it to the application's resources. A saved preference of
 * "traditional" or "simplified" picks that Chinese variant. With no saved value, a device locale
 * equal to zh_CN maps to simplified Chinese and every other locale maps to traditional Chinese.
 */
package com.gardelia.qiaoliantong.language;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import com.gardelia.qiaoliantong.MyApp;
import com.gardelia.qiaoliantong.constant.PreferenceKeys;
import com.gardelia.qiaoliantong.utils.PreferenceUtils;
import com.gardelia.qiaoliantong.utils.StringUtils;

import java.util.Locale;

public class LocaleHelper {

    public static void applyLocale() {
        Resources resources = MyApp.context.getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();

        String key = PreferenceUtils.getString(MyApp.context, PreferenceKeys.languageSwitching);

        Locale myLocale = Locale.getDefault();
        if (!StringUtils.isBlank(key)) {
            // Any other non-blank value matches neither branch and leaves the device default
            // locale in place.
            if (key.equals("traditional")) {
                myLocale = Locale.TRADITIONAL_CHINESE;
            } else if (key.equals("simplified")) {
                myLocale = Locale.SIMPLIFIED_CHINESE;
            }
        } else {
            // The comparison is on the full locale string, so a zh locale with a different region
            // still falls through to traditional.
            if (myLocale.toString().equals(Locale.CHINA.toString())) {
                myLocale = Locale.SIMPLIFIED_CHINESE;
            } else {
                myLocale = Locale.TRADITIONAL_CHINESE;
            }
        }
        // setLocale exists only from API 17, so older devices set the locale field directly.
        if (Build.VERSION.SDK_INT >= 17) {
            config.setLocale(myLocale);
        } else {
            config.locale = myLocale;
        }
        // The change is written into the application Resources configuration that MyApp.context
        // holds.
        resources.updateConfiguration(config, dm);
    }
}
