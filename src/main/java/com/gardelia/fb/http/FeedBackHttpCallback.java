/*
 * Adapts HttpCallback to two abstract hooks. A received body goes as a string to onMessage, and a
 * body failure becomes an HttpException2 passed to onResult.
 */
package com.gardelia.fb.http;

import com.gardelia.nuts.net.http.HttpException2;
import com.gardelia.nuts.net.http.callback.HttpCallback;
import com.gardelia.nuts.net.http.core.HttpRequest2;
import com.gardelia.nuts.util.CheckUtils;

public abstract class FeedBackHttpCallback extends HttpCallback {

    @Override
    public void onBody(HttpRequest2 request, String response) {
        onMessage(response);
    }

    @Override
    public void onBodyFailure(HttpRequest2 request, String responseBodyMessage, Throwable error) {
        HttpException2 exception = new HttpException2();
        // Uses the response body text when it is non-empty, and otherwise the error's own message.
        exception.setValue(CheckUtils.isEmptyString(responseBodyMessage) ? error.getMessage() : responseBodyMessage);
        onResult(exception);
    }

    public abstract void onResult(HttpException2 exception);


    public abstract void onMessage(String message);
}
