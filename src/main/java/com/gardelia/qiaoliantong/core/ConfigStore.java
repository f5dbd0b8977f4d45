/*
 * Copies the Config values to and from preference storage through PreferenceUtils, using the
 * app-wide context. When nothing is stored, load falls back to -1 for both ids and false for auto
 * login.
 */
package com.gardelia.qiaoliantong.core;

import com.gardelia.qiaoliantong.MyApp;
import com.gardelia.qiaoliantong.entity.Config;
import com.gardelia.qiaoliantong.utils.PreferenceUtils;

public class ConfigStore {
    public Config load() {
        Config c = new Config();
        c.setPrevVersionCode(PreferenceUtils.getInt(MyApp.context, "prevVersionCode",-1));
        c.setIsAutoLogin(PreferenceUtils.getBoolean(MyApp.context, "isAutoLogin", false));
        c.setCurrentLoginId(PreferenceUtils.getInt(MyApp.context, "currentLoginUid", -1));
        return c;
    }

    /**
     * Writes the three values back under the same keys load reads, and returns the same Config
     * instance it was given.
     */
    public Config save(Config c) {
        PreferenceUtils.putBoolean(MyApp.context, "isAutoLogin", c.getIsAutoLogin());
        PreferenceUtils.putInt(MyApp.context, "currentLoginUid", c.getCurrentLoginId());
        PreferenceUtils.putInt(MyApp.context, "prevVersionCode", c.getPrevVersionCode());

        return c;
    }
}
