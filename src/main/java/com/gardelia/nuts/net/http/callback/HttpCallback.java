/*
 * Turns raw response bytes into a string for subclasses, then decides between onBody and
 * onBodyFailure by the JSON "code" field in the body rather than by the HTTP status alone.
 * onSuccess decodes and hands off to dispatchBody, which rejects any body code outside 200–299,
 * except a code of 0 on URLs that contain one particular substring. onFailure decodes the bytes
 * where it can, logs the code and the text, and forwards the original throwable. Subclasses supply
 * onBody and onBodyFailure, and both paths end in one of those two.
 */
package com.gardelia.nuts.net.http.callback;

import com.gardelia.nuts.net.http.core.HttpRequest2;
import com.gardelia.nuts.util.CheckUtils;
import com.gardelia.nuts.util.Logger;

import org.json.JSONObject;


/**
 * Special {@link ResponseCallback} which handles converting response body bytes to {@link String}.
 * Responses whose body carries a non-successful "code" are passed on as failures.
 */
public abstract class HttpCallback extends ResponseCallback {
    /**
     * Used by both onSuccess and onFailure; no setter is shown, so decoding is always UTF-8.
     */
    private String charset = "UTF-8";

    public HttpCallback() {
    }

    /**
     * Returns null for null bytes and throws if the charset is unsupported. A leading U+FEFF is
     * stripped, so a body starting with a byte order mark still parses as JSON in parseCode.
     */
    public static String decode(byte[] bytes, String charset) throws Throwable {
        String s = bytes == null ? null : new String(bytes, charset);
        if (s != null) {
            //去掉byte数组头部那个ascii码为65279的特殊字符(ZERO WIDTH NO-BREAK SPACE即零宽无间断空白)用于表示编码方式的，即BOM(Byte Order Mark)
            if (s.startsWith("\uFEFF")) {
                s = s.substring(1);
            }
        }
        return s;
    }

    @Override
    public void onSuccess(HttpRequest2 request, byte[] bytes) {
        try {
            String string = decode(bytes, charset);
            dispatchBody(request, string);
        } catch (Throwable e) {
            // Exceptions thrown by onBody also land here, because dispatchBody runs inside this
            // try. The exception message then stands in for the response body.
            onBodyFailure(request, e.getMessage(), e);
        }
    }

    @Override
    public void onFailure(HttpRequest2 request, byte[] bytes, Throwable t) {
            String string = null;
            // A decoding failure is swallowed, so string stays null and the original throwable
            // still reaches onBodyFailure.
            try {
                string = decode(bytes, charset);
            } catch (Throwable e) {
            }
        // Used only for logging here. It is the body's JSON code, or the HTTP status when the body
        // is empty.
        int code = parseCode(request, string);
        if (CheckUtils.isEmpty(request)) {
            Logger.error("code: " + code + "\nerror：" + t.getMessage());
        } else {
            Logger.error("code: " + code + "\nurl: " + request.getUrl() + "\nresponseString: " + (!CheckUtils.isEmptyString(string) ? string : t.getMessage()));
        }
            onBodyFailure(request, string, t);
    }

    private void dispatchBody(HttpRequest2 request, String responseBody) {
        int code = parseCode(request, responseBody);
        Logger.debug("code: " + code + "\nurl: " + request.getUrl() + "\nresponseString: " + (!CheckUtils.isEmptyString(responseBody) ? responseBody : "respone is null"));
        // Examples: {"code":200} goes to onBody, and {"code":500} fails. A JSON body with no
        // "code", or a non-JSON body, parses to 0 and fails unless the URL contains the substring.
        // An empty body with HTTP status 204 falls back to 204 and goes to onBody.
        if ((code < 200 || code >= 300) && (!request.getUrl().contains("qiniu") || code != 0)) {
            // Copies the response with the parsed body code in place of the HTTP status, so
            // onBodyFailure sees the application code through getCode(). The throwable passed is
            // null.
            HttpRequest2 errorResponse = new HttpRequest2(
                    request.getUrl(),
                    code,
                    request.getMessage(),
                    request.getHeaders(),
                    request.getBody()
            );
            onBodyFailure(errorResponse, responseBody, null);
        } else {
            onBody(request, responseBody);
        }
    }

    /**
     * Returns 0 when the content is not JSON or lacks "code". It uses the HTTP status only when
     * the content is empty and the response is non-null. It is protected so subclasses can change
     * the rule.
     */
    protected int parseCode(HttpRequest2 request, String content) {

        int parseCode = 0;
        if (!CheckUtils.isEmptyString(content)) {
            try {
                JSONObject object = new JSONObject(content);
                parseCode = object.optInt("code");
            } catch (Throwable e) {
                Logger.debug(e.getMessage(), e);
            }
        } else if (request != null) {
            parseCode = request.getCode();
        }

        return parseCode;
    }

    public abstract void onBody(HttpRequest2 request, String responseBody);

    public abstract void onBodyFailure(HttpRequest2 request, String responseBody, Throwable e);
}
