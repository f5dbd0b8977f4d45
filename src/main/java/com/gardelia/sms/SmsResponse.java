/*
 * Parses a JSON body from the SMS service into a code, an error message, a captcha token and a
 * captcha refresh URL.
 */
package com.gardelia.sms;

import org.json.JSONException;
import org.json.JSONObject;

import com.gardelia.nuts.util.CheckUtils;

public class SmsResponse {

    private int code;
    private String errMsg;
    private String captcha;
    private String captchaRefresh;

    public SmsResponse(int code, String errMsg, String captcha, String captchaRefresh) {
        this.code = code;
        this.errMsg = errMsg;
        this.captcha = captcha;
        this.captchaRefresh = captchaRefresh;
    }

    /**
     * Returns null for an empty body, for malformed JSON (after printing its stack trace), or for
     * an object lacking code or errMsg.
     */
    public static SmsResponse parse(String body) {

        if (CheckUtils.isEmptyString(body)) {
            return null;
        }
        try {
            JSONObject j = new JSONObject(body);
            // Only code and errMsg are required; for example {"code":1,"errMsg":"x"} yields empty
            // captcha and captchaRefresh strings via optString.
            if (j.has("code") && j.has("errMsg")) {
                return new SmsResponse(j.optInt("code"), j.optString("errMsg"), j.optString("captcha"), j.optString("captchaRefresh"));
            } else {
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public int getCode() {
        return code;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getCaptcha() {
        return captcha;
    }

    public String getCaptchaRefresh() {
        return captchaRefresh;
    }
}
