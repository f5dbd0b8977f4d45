package com.gardelia.nuts.net.http.callback;

import com.gardelia.nuts.net.http.core.HttpRequest2;

/**
 * Subclasses get the response and the raw body bytes. The thread they run on depends on the
 * executor passed to HttpClient.enqueue.
 */
public abstract class ResponseCallback {

    /**
     * Notifies listener about a request that returned a 2xx status code.
     *
     * @param request response of the call
     * @param bytes response body
     */
    public abstract void onSuccess(HttpRequest2 request, byte[] bytes);

    /**
     * Notifies listener about a failed request.
     *
     * @param request response of the call, or null
     * @param bytes response body, or null
     * @param t request failure reason
     */
    public abstract void onFailure(HttpRequest2 request, byte[] bytes, Throwable t);
}
