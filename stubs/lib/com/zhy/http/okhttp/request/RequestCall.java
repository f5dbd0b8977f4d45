// Stand-in for okhttputils' RequestCall (no registry here serves the library): runs one GET on
// the shared client with its own timeouts and hands the body to a FileCallBack.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Runs only a GET with a FileCallBack. okhttputils' RequestCall wraps a request from any of its
 * builders, with any method, headers, params or body, and takes any of its Callback types.
 */
public class RequestCall {
    private final String url;
    private final Object tag;
    private long readTimeOut;
    private long writeTimeOut;
    private long connTimeOut;

    public RequestCall(String url, Object tag) {
        this.url = url;
        this.tag = tag;
    }

    public RequestCall readTimeOut(long readTimeOut) {
        this.readTimeOut = readTimeOut;
        return this;
    }

    public RequestCall writeTimeOut(long writeTimeOut) {
        this.writeTimeOut = writeTimeOut;
        return this;
    }

    public RequestCall connTimeOut(long connTimeOut) {
        this.connTimeOut = connTimeOut;
        return this;
    }

    /** Asynchronous; onBefore runs here, the other callbacks on the main thread. */
    public void execute(final FileCallBack callback) {
        OkHttpClient.Builder builder = OkHttpUtils.getInstance().getOkHttpClient().newBuilder();
        if (readTimeOut > 0) {
            builder.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
        }
        if (writeTimeOut > 0) {
            builder.writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS);
        }
        if (connTimeOut > 0) {
            builder.connectTimeout(connTimeOut, TimeUnit.MILLISECONDS);
        }
        Request request = new Request.Builder().url(url).tag(tag).build();
        callback.onBefore(request);
        builder.build().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.sendError(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    callback.sendResponse(callback.saveFile(response));
                } catch (Exception e) {
                    callback.sendError(call, e);
                } finally {
                    response.close();
                }
            }
        });
    }
}
