package com.gardelia.sms.api;

import com.gardelia.nuts.NutsSdk;
import com.gardelia.nuts.net.http.callback.ResponseListener;
import com.gardelia.nuts.net.http.request.HttpRequest;

/**
 * Lazily created singleton; all requests are queued on the shared NutsSdk HTTP client.
 */
public class SmsApi {

    private static SmsApi instance;

    /**
     * Double-checked locking without volatile, so another thread may see the instance before it is
     * fully built.
     */
    public static SmsApi getInstance() {
        if (instance == null) {
            synchronized (SmsApi.class) {
                if (instance == null) {
                    instance = new SmsApi();
                }
            }
        }
        return instance;
    }

    public void sendSms(int tmpl, String phoneCode, String mobile, ResponseListener listener) {

        // Posts to the app-scoped send endpoint with the template, country code and mobile.
        HttpRequest r = new HttpRequest.RequestBuilder()
                .post()
                .url(String.format("%s/api/%s/sms/send", "https://api.example", NutsSdk.getAppId()))
                .addParam("tmpl", String.valueOf(tmpl))
                .addParam("phoneCode", phoneCode)
                .addParam("mobile", mobile)
                .prepare().build();

        NutsSdk.getHttpClient().enqueue(r, listener);

    }

    /**
     * Checks the code the user entered against the SMS just sent for the same template and number.
     */
    public void verifySms(int tmpl, String phoneCode, String mobile, String code, ResponseListener listener) {

        HttpRequest r = new HttpRequest.RequestBuilder()
                .post()
                .url(String.format("%s/api/%s/sms/verify", "https://api.example", NutsSdk.getAppId()))
                .addParam("tmpl", String.valueOf(tmpl))
                .addParam("phoneCode", phoneCode)
                .addParam("mobile", mobile)
                .addParam("code", code)
                .prepare().build();

        NutsSdk.getHttpClient().enqueue(r, listener);
    }

    /**
     * Sends the captcha token together with the user's code, so the server can verify the captcha
     * for this number.
     */
    public void verifyCaptcha(int tmpl, String captcha, String phoneCode, String mobile, String code, ResponseListener listener) {

        HttpRequest r = new HttpRequest.RequestBuilder()
                .post()
                .url(String.format("%s/api/%s/sms/captcha", "https://api.example", NutsSdk.getAppId()))
                .addParam("tmpl", String.valueOf(tmpl))
                .addParam("captcha", captcha)
                .addParam("phoneCode", phoneCode)
                .addParam("mobile", mobile)
                .addParam("code", code)
                .prepare().build();

        NutsSdk.getHttpClient().enqueue(r, listener);
    }
}
