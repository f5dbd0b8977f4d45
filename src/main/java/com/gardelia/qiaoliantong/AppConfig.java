package com.gardelia.qiaoliantong;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;

import okhttp3.HttpUrl;

/**
 * The server root is one setting, the system property "qlt.server.url" (read once, when this class
 * loads); every root name below is that same value.
 */
public class AppConfig {
    public static final String BASE_URL = System.getProperty("qlt.server.url", "http://127.0.0.1:18080");
    public static final String API_BASE_URL = BASE_URL, apiBaseUrl = BASE_URL, baseUrl = BASE_URL, HOST = BASE_URL,
            serverUrl = BASE_URL, WEB_BASE_URL = BASE_URL, SHARE_BASE_URL = BASE_URL, groupUrl = BASE_URL;
    // user page prefix, as the "/m/user/<uid>" pages the web views open
    public static final String userUrlPrefix = BASE_URL + "/m/user/", userShareUrl = userUrlPrefix;

    public static final String SHARED_PREFS_NAME = "com.gardelia.qiaoliantong_preferences";
    public static final String EXCLUDED_IMAGE_MARK = "noviewer";
    public static final String weixinAppId = "wx0000000000000000";

    /**
     * Qiniu uploads go to the server root's host over plain http; the SDK's upload logs are neither
     * kept nor sent.
     */
    public static Configuration qiniuConfiguration() {
        com.qiniu.android.collect.Config.isRecord = false;
        com.qiniu.android.collect.Config.isUpload = false;
        HttpUrl url = HttpUrl.parse(BASE_URL);
        return new Configuration.Builder().zone(new FixedZone(new String[]{url.host() + ":" + url.port()})).useHttps(false).build();
    }

    // SMS templates: register, code login, password reset, mobile binding
    public static final int defaultRequestCode = 1, secondRequestCode = 2, thirdRequestCode = 3, fourthRequestCode = 4;
}
