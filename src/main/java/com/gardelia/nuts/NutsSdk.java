/*
 * Keeps process-wide SDK state in static fields: the application context, an app id and a shared
 * HttpClient. init sets all three, and reads the id from the manifest meta-data key NUTS_APP_ID
 * when none is passed. getAppId and getHttpClient fill their values in lazily when init was
 * skipped.
 */
package com.gardelia.nuts;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.gardelia.nuts.net.http.HttpClient;
import com.gardelia.nuts.util.CheckUtils;
import com.gardelia.nuts.util.Logger;

public class NutsSdk {

    private static HttpClient httpClient;

    /**
     * Public and mutable; DateUtils and ToastUtils read it directly, so they throw a
     * NullPointerException when init never received a non-null context.
     */
    public static Context appContext;

    private static String appId;

    /**
     * Caches the id after the first successful lookup; with no cached id and no context, or no
     * NUTS_APP_ID entry, it throws instead of returning null.
     */
    public static String getAppId() {
        if (appId != null) {
            return appId;
        }
        if (appContext != null) {
            appId = readAppIdFromManifest(appContext);
        }
        if (appId == null) {
            throw new NullPointerException("appId must not be null");
        }
        return appId;
    }


    public static HttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new HttpClient.Builder().build();
        }
        return httpClient;
    }

    /**
     * A null context leaves any earlier appContext in place, and a null httpClient is replaced by
     * a default-built one, so that field is non-null after this call.
     */
    public static void init(Context context,
                            String appId,
                            HttpClient httpClient) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
        NutsSdk.appId = appId;
        // An explicit id wins; the manifest is read only when the id is null and a context was
        // given.
        if (NutsSdk.appId == null && context != null) {
            NutsSdk.appId = readAppIdFromManifest(appContext);
        }
        NutsSdk.httpClient = httpClient != null ? httpClient : new HttpClient.Builder().build();
    }

    private static String readAppIdFromManifest(Context context) {
        String appId = null;
        try {
            ApplicationInfo applicationInfo = context.getPackageManager()
                                                    .getApplicationInfo(context.getPackageName(),
                                                            PackageManager.GET_META_DATA);
            // CheckUtils.isEmpty only tests for null here, since neither object is a List.
            if (!CheckUtils.isEmpty(applicationInfo) && !CheckUtils.isEmpty(
                    applicationInfo.metaData)) {
                appId = applicationInfo.metaData.getString("NUTS_APP_ID");
                if (appId != null) {
                    // Trimmed so that whitespace around the manifest value never reaches callers.
                    appId = appId.trim();
                } else {
                    Logger.error("NUTS", "getAppId from AndroidManifest is null!");
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is logged and swallowed, and the method then returns null.
            Logger.error("NUTS", "Could not read APPID meta-data from AndroidManifest.xml.", e);
        }
        return appId;
    }
}
