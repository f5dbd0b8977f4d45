/*
 * Answers connectivity questions from the ConnectivityManager's active network; isNetworkAvailable
 * uses the application context in MyApp.context, the other methods the caller's context.
 */
package com.gardelia.qiaoliantong.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.gardelia.qiaoliantong.MyApp;

public class NetworkUtils {

    public static boolean isNetworkAvailable() {
        NetworkInfo info = getActiveNetwork(MyApp.context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * A failure is worth retrying while a network is up; without one it is a "no network" error.
     */
    public static boolean isRetryableNetworkError(Context context, Throwable throwable) {
        NetworkInfo info = getActiveNetwork(context);
        // The throwable is never inspected; the answer depends only on whether the active network
        // is connected.
        return info != null && info.isConnected();
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated the same as having no active network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
