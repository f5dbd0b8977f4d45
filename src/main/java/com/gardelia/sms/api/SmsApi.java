/*
 * Builds the SMS service's POST requests and queues them on the shared HTTP client: sending a
 * code, verifying a typed code, and verifying a captcha answer. Each URL is the configured base
 * URL plus the app id, for example BASE/api/APPID/sms/send. Every value travels as a query
 * parameter together with the client's common parameters. Calls return at once, and results arrive
 * through the listener.
 */
package com.gardelia.sms.api;

import com.gardelia.nuts.NutsSdk;
import com.gardelia.nuts.net.http.callback.ResponseCallback;
import com.gardelia.nuts.net.http.core.HttpRequest;
import com.gardelia.qiaoliantong.AppConfig;

public class SmsApi {

    private static SmsApi instance;

    /**
     * Creates the shared instance on the first call, rechecking under the class lock before
     * constructing it.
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

    public void sendSms(int tmpl, String phoneCode, String mobile, ResponseCallback listener) {

        HttpRequest r = new HttpRequest.RequestBuilder()
                .post()
                .url(String.format("%s/api/%s/sms/send", AppConfig.BASE_URL, NutsSdk.getAppId()))
                .queryParam("tmpl", String.valueOf(tmpl))
                .queryParam("phoneCode", phoneCode)
                .queryParam("mobile", mobile)
                .withCommonParams().build();

        NutsSdk.getHttpClient().enqueue(r, listener);

    }

    public void verifySms(int tmpl, String phoneCode, String mobile, String code, ResponseCallback listener) {

        HttpRequest r = new HttpRequest.RequestBuilder()
                .post()
                .url(String.format("%s/api/%s/sms/verify", AppConfig.BASE_URL, NutsSdk.getAppId()))
                .queryParam("tmpl", String.valueOf(tmpl))
                .queryParam("phoneCode", phoneCode)
                .queryParam("mobile", mobile)
                .queryParam("code", code)
                .withCommonParams().build();

        NutsSdk.getHttpClient().enqueue(r, listener);
    }

    /**
     * Takes the same parameters as verifySms plus the captcha token held by Captcha.
     */
    public void verifyCaptcha(int tmpl, String captcha, String phoneCode, String mobile, String code, ResponseCallback listener) {

        HttpRequest r = new HttpRequest.RequestBuilder()
                .post()
                .url(String.format("%s/api/%s/sms/captcha", AppConfig.BASE_URL, NutsSdk.getAppId()))
                .queryParam("tmpl", String.valueOf(tmpl))
                .queryParam("captcha", captcha)
                .queryParam("phoneCode", phoneCode)
                .queryParam("mobile", mobile)
                .queryParam("code", code)
                .withCommonParams().build();

        NutsSdk.getHttpClient().enqueue(r, listener);
    }
}
