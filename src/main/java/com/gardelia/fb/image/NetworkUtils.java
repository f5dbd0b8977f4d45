/*
 * Reports whether an active network exists and is available, using the connectivity service from
 * the SDK's shared application context.
 */
package com.gardelia.fb.image;

import android.content.Context;
import android.net.ConnectivityManager;

import com.gardelia.nuts.NutsSdk;

public class NetworkUtils {
    // 判断当前网络状态是否是可用的。
    public static boolean isNetworkAvailable() {
        ConnectivityManager conn = (ConnectivityManager) NutsSdk.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Any exception thrown while querying the connectivity service is treated as no network.
        try {
            if (conn != null && conn.getActiveNetworkInfo() != null && conn.getActiveNetworkInfo().isAvailable()) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }
}
