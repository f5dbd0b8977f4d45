package com.gardelia.nuts.net.http.core;

import com.gardelia.nuts.net.http.body.BodyStream;

import java.util.List;

/**
 * HTTP response.
 */
public class HttpRequest2 {
    /**
     * Despite its name, this holds a response: final URL, status, reason phrase, headers and an
     * unread body stream.
     */
    private String url;
    private int code;
    private String message;
    private List<HttpHeader> headers;
    /**
     * No copy of the body is kept. HttpClient consumes this stream before any callback runs.
     */
    private BodyStream body;

    /**
     * Stores the headers list as given, without copying it.
     */
    public HttpRequest2(String url, int code, String message, List<HttpHeader> headers, BodyStream body) {
        this.url = url;
        this.code = code;
        this.message = message;
        this.headers = headers;
        this.body = body;
    }

    /**
     * Returns URL used for the request.
     *
     * @return url
     */
    public String getUrl() {
        return url;
    }

    /**
     * Returns HTTP response code
     *
     * @return code
     */
    public int getCode() {
        return code;
    }

    /**
     * Returns HTTP response message.
     *
     * @return message
     */
    public String getMessage() {
        return message;
    }

    /**
     * Returns headers of the response.
     *
     * @return list of headers
     */
    public List<HttpHeader> getHeaders() {
        return headers;
    }

    /**
     * Returns response body resource.
     *
     * @return body resource
     */
    public BodyStream getBody() {
        return body;
    }
}
