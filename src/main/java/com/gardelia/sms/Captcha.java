/*
 * Holds an image captcha from an SMS response, together with the template, phone code and mobile
 * it belongs to, and writes them to a Parcel. fromResponse builds one from a failure response.
 * verify sends the typed code and, on failure, reports both any new captcha and whether
 * applyResponse replaced this one in place. refresh and getImageUrl work together to change the
 * image URL so that a new picture is requested.
 */
package com.gardelia.sms;

import android.os.Parcel;
import android.os.Parcelable;

import com.gardelia.nuts.util.CheckUtils;
import com.gardelia.nuts.util.DateUtils;
import com.gardelia.nuts.util.Logger;
import com.gardelia.nuts.net.http.core.HttpRequest2;
import com.gardelia.sms.api.SmsApi;

public class Captcha implements Parcelable {

    private String captcha;
    private String refreshUrl;
    private int tmpl;
    /**
     * Zero means the plain refresh URL is used. refresh() sets it to the current UTC millis, and
     * applyResponse resets it to zero.
     */
    private long loadTime;
    private String phoneCode;
    private String mobile;

    /**
     * Reads fields in the same order writeToParcel writes them (captcha, refreshUrl, loadTime,
     * tmpl, phoneCode, mobile); reordering one side alone garbles the rest.
     */
    protected Captcha(Parcel in) {
        captcha = in.readString();
        refreshUrl = in.readString();
        loadTime = in.readLong();
        tmpl = in.readInt();
        phoneCode = in.readString();
        mobile = in.readString();
    }

    public Captcha(String captcha, String refreshUrl, int tmpl, String phoneCode, String mobile) {
        this.captcha = captcha;
        this.refreshUrl = refreshUrl;
        this.tmpl = tmpl;
        this.phoneCode = phoneCode;
        this.mobile = mobile;
    }

    public static Captcha fromResponse(SmsResponse response, int tmpl, String phoneCode, String mobile) {

        // Both the captcha token and the refresh URL must be non-empty; otherwise null is
        // returned, meaning no captcha came with the response.
        if (response == null || CheckUtils.isEmptyString(response.getCaptcha())
                || CheckUtils.isEmptyString(response.getCaptchaRefresh())) {
            return null;
        }
        return new Captcha(response.getCaptcha(), response.getCaptchaRefresh(), tmpl, phoneCode, mobile);

    }

    // only a response with code 477 replaces the current captcha
    private boolean applyResponse(SmsResponse response) {
        if (response == null || response.getCaptcha() == null || response.getCode() != 477 ||
                CheckUtils.isEmptyString(response.getCaptcha()) || CheckUtils.isEmptyString(response.getCaptchaRefresh())) {
            return false;
        }
        this.captcha = response.getCaptcha();
        this.refreshUrl = response.getCaptchaRefresh();
        this.loadTime = 0;
        return true;
    }

    public String getImageUrl() {

        if (loadTime != 0) {
            // Appending the refresh time makes the URL differ after each refresh(), e.g.
            // url?reload=12345.
            return String.format("%s?reload=%s", this.refreshUrl, DateUtils.getUtcMillis());
        } else {
            return this.refreshUrl;
        }

    }

    public void verify(String code, final SmsCallback callback) {

        Logger.debug("verify captcha code");
        SmsApi.getInstance().verifyCaptcha(tmpl, captcha, phoneCode, mobile, code, new SmsResponseCallback() {
            @Override
            public void onSuccess(HttpRequest2 request, SmsResponse response) {
                Logger.debug("verify captcha code success");
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure(HttpRequest2 request, SmsResponse response, int errCode, Throwable throwable) {
                Logger.error("verify captcha code fail");
                if (callback != null) {
                    // applyResponse runs here and may mutate this captcha; its result tells the
                    // caller whether this instance now holds a new captcha.
                    callback.onFailure(Captcha.fromResponse(response, tmpl, phoneCode, mobile), applyResponse(response), errCode, throwable);
                }
            }
        });
    }

    public Captcha refresh() {
        this.loadTime = DateUtils.getUtcMillis();
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(captcha);
        dest.writeString(refreshUrl);
        dest.writeLong(loadTime);
        dest.writeInt(tmpl);
        dest.writeString(phoneCode);
        dest.writeString(mobile);
    }

    public static final Creator<Captcha> CREATOR = new Creator<Captcha>() {
        @Override
        public Captcha createFromParcel(Parcel in) {
            return new Captcha(in);
        }

        @Override
        public Captcha[] newArray(int size) {
            return new Captcha[size];
        }
    };
}
