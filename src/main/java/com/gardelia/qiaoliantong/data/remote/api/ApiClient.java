/*
 * Lazily builds one shared ApiService. The first getInstance call creates Retrofit with the
 * OkHttpClient held by OkHttpUtils, the base URL from AppConfig, the RxJava call adapter and the
 * Gson converter factory.
 */
package com.gardelia.qiaoliantong.data.remote.api;

import com.gardelia.qiaoliantong.AppConfig;
import com.gardelia.qiaoliantong.converter.GsonConverterFactory;
import com.gardelia.qiaoliantong.json.GsonFactory;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public class ApiClient {
    private ApiService apiService;

    public ApiService getService() {
        return apiService;
    }

    private static volatile ApiClient instance;

    public static ApiClient getInstance() {
        // Double-checked locking. The volatile field makes the fully built instance visible to
        // other threads, and the second check stops two threads that both passed the first one
        // from building two clients.
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    private ApiClient() {
        OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(AppConfig.BASE_URL)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(GsonFactory.create()))
                .client(client)
                .build();
        this.apiService = retrofit.create(ApiService.class);
    }
}
