// Stand-in for the okhttputils library (com.zhy.http.okhttp), which no registry here serves:
// written from the app's calls. Holds the app's one okhttp 3 client (given by initClient, with a
// CookieJarImpl), its cookies and user agent; GET downloads; cancel by tag.
package com.zhy.http.okhttp;

import android.os.Build;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.cookie.CookieJarImpl;
import com.zhy.http.okhttp.cookie.store.PersistentCookieStore;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.OkHttpClient;

public class OkHttpUtils {
    private static volatile OkHttpUtils instance;

    private final OkHttpClient okHttpClient;

    private OkHttpUtils(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient == null ? new OkHttpClient() : okHttpClient;
    }

    public static synchronized OkHttpUtils initClient(OkHttpClient okHttpClient) {
        instance = new OkHttpUtils(okHttpClient);
        return instance;
    }

    public static OkHttpUtils getInstance() {
        if (instance == null) {
            initClient(null);
        }
        return instance;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public PersistentCookieStore getCookieStore() {
        return ((CookieJarImpl) okHttpClient.cookieJar()).getCookieStore();
    }

    /** The stored cookies as one "name=value; name=value" string (for a WebView). */
    public String getCookie() {
        StringBuilder sb = new StringBuilder();
        for (Cookie cookie : getCookieStore().getCookies()) {
            if (sb.length() > 0) {
                sb.append("; ");
            }
            sb.append(cookie.name()).append('=').append(cookie.value());
        }
        return sb.toString();
    }

    public String getUserAgent() {
        return "Android " + Build.VERSION.RELEASE + "; " + Build.MODEL;
    }

    public void cancelTag(Object tag) {
        for (Call call : okHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : okHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
