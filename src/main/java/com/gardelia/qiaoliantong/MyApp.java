/*
 * Application entry that sets up shared services once per process, in order: the static context
 * fields, one OkHttp client with persistent cookies for both HTTP layers, the crash handler, the
 * local database named by the login id, search history, push and message-upload setup, the share
 * SDK and the locale. The logged-in startup runs last, and only when auto-login holds.
 */
package com.gardelia.qiaoliantong;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.gardelia.fb.FeedBack;
import com.gardelia.nuts.NutsSdk;
import com.gardelia.nuts.net.http.HttpClient;
import com.gardelia.nuts.okhttp.OkHttpEngine;
import com.gardelia.qiaoliantong.bll.entitymanager.ConfigManager;
import com.gardelia.qiaoliantong.bll.entitymanager.UploadMsgFileManager;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.core.SearchHistoryStore;
import com.gardelia.qiaoliantong.language.LocaleHelper;
import com.gardelia.qiaoliantong.startup.AppInitializer;
import com.gardelia.qiaoliantong.startup.PushDispatcher;
import com.umeng.socialize.UMShareAPI;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.cookie.CookieJarImpl;
import com.zhy.http.okhttp.cookie.store.PersistentCookieStore;

import okhttp3.OkHttpClient;

public class MyApp extends Application {

    /**
     * The application context under every name its callers use; all hold this same instance.
     */
    public static MyApp instance, appContext, context;

    public static MyApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so every step below can reach the context through these fields.
        instance = appContext = context = this;

        // One OkHttp client with a persistent cookie jar, shared by OkHttpUtils, the API layer and
        // the nuts SDK.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .cookieJar(new CookieJarImpl(new PersistentCookieStore(this)))
                .build();
        OkHttpUtils.initClient(okHttpClient);
        // Passing the same client to the SDK's transport gives its requests the same cookie jar as
        // OkHttpUtils.
        NutsSdk.init(this, null, new HttpClient.Builder().transport(new OkHttpEngine(okHttpClient)).build());
        FeedBack.initCrashHandler();

        ConfigManager configManager = ConfigManager.getInstance();
        boolean loggedIn = configManager.checkIsAutoLogin();
        // A logged-in user's database is opened under their login id; otherwise it is opened under
        // INVALID_ID.
        Db4oManager.openDb(String.valueOf(loggedIn ? configManager.getCurrentLoginId() : Db4oManager.INVALID_ID));
        SearchHistoryStore.init(this);

        PushDispatcher.init();
        UploadMsgFileManager.init();
        JPushInterface.init(this);
        UMShareAPI.get(this);

        LocaleHelper.applyLocale();
        if (loggedIn) {
            // Runs last, after the locale has been applied.
            AppInitializer.init();
        }
    }
}
