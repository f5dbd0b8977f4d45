/*
 * Holds the buffered result of one HTTP exchange, filled by ApiCommand.readResponse: the body read
 * fully into a string, the status code, the headers and the request. Request and headers can only
 * be set, not read back.
 */
package com.gardelia.qiaoliantong.cmd.base;

import okhttp3.Headers;
import okhttp3.Request;

public class CommandResponse {
    private Request request;
    private String body;
    private int code;
    private Headers headers;

    public void setRequest(Request request) {
        this.request = request;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setHeaders(Headers headers) {
        this.headers = headers;
    }
}
