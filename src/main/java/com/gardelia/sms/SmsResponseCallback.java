/*
 * Adapts the HTTP callback to SMS terms by parsing each body into an SmsResponse before calling
 * onSuccess or onFailure.
 */
package com.gardelia.sms;

import com.gardelia.nuts.net.http.callback.HttpCallback;
import com.gardelia.nuts.net.http.core.HttpRequest2;

public abstract class SmsResponseCallback extends HttpCallback {

    public abstract void onSuccess(HttpRequest2 request, SmsResponse response);
    public abstract void onFailure(HttpRequest2 request, SmsResponse response, int errCode, Throwable throwable);

    @Override
    public void onBody(HttpRequest2 request, String str) {

        this.onSuccess(request, SmsResponse.parse(str));
    }

    @Override
    public void onBodyFailure(HttpRequest2 request, String str, Throwable throwable) {

        SmsResponse response = SmsResponse.parse(str);

        // When the body parses, the throwable is wrapped in a NutsSmsError so callers can reach
        // the response; otherwise the original throwable passes through.
        this.onFailure(request, response, parseCode(request, str),
                response != null ? new NutsSmsError(response, throwable) : throwable);
    }
}
