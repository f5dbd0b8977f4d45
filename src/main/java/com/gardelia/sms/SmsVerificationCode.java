/*
 * Describes one phone number and SMS template and runs two server calls for it: sendCode asks the
 * service to send a code, and verifyCode checks the code the user typed. Both first validate the
 * fields, and on failure they report the IllegalArgumentException through the callback with code 0
 * instead of throwing. A failed send may come back with a captcha, which is handed to the
 * SmsCallback. Verification failures report only the error code and throwable. The setters let the
 * object be reused for another number or template.
 */
package com.gardelia.sms;

import android.os.Parcel;
import android.os.Parcelable;

import com.gardelia.nuts.Callback2;
import com.gardelia.nuts.util.CheckUtils;
import com.gardelia.nuts.util.Logger;
import com.gardelia.nuts.net.http.core.HttpRequest2;
import com.gardelia.sms.api.SmsApi;

public class SmsVerificationCode implements Parcelable {

    /**
     * -1 means no template. validate rejects it, so a caller that passes -1 must call setTmpl
     * before sending or verifying.
     */
    private int tmpl = -1;
    private String phoneCode = "+86";
    private String mobile;

    public SmsVerificationCode(int tmpl, String phoneCode, String mobile) {
        this.tmpl = tmpl;
        this.phoneCode = phoneCode;
        this.mobile = mobile;
    }

    /**
     * Reads tmpl, phoneCode and mobile in the order writeToParcel writes them.
     */
    protected SmsVerificationCode(Parcel in) {
        tmpl = in.readInt();
        phoneCode = in.readString();
        mobile = in.readString();
    }

    public static final Creator<SmsVerificationCode> CREATOR = new Creator<SmsVerificationCode>() {
        @Override
        public SmsVerificationCode createFromParcel(Parcel in) {
            return new SmsVerificationCode(in);
        }

        @Override
        public SmsVerificationCode[] newArray(int size) {
            return new SmsVerificationCode[size];
        }
    };

    /**
     * The checks run in order, so if both phoneCode and mobile are empty, only the phone code
     * message is reported.
     */
    private void validate() {
        if (CheckUtils.isEmptyString(phoneCode)) {
            throw  new IllegalArgumentException("phone code must not be mull");
        }

        if (CheckUtils.isEmptyString(mobile)) {
            throw new IllegalArgumentException("mobile must not be mull");
        }

        if (tmpl == -1) {
            throw new IllegalArgumentException("must specify the value of tmpl");
        }
    }

    public void setTmpl(int tmpl) {
        this.tmpl = tmpl;
    }

    public void sendCode(final SmsCallback callback) {

        try {
            validate();
        } catch (IllegalArgumentException e) {
            if (callback != null) {
                // A null captcha and a false flag, because a validation failure never involves a
                // captcha.
                callback.onFailure(null, false, 0, e);
            }
            return;
        }

        Logger.debug("sending sms code");
        SmsApi.getInstance().sendSms(tmpl, phoneCode, mobile, new SmsResponseCallback() {
            @Override
            public void onSuccess(HttpRequest2 request, SmsResponse response) {
                Logger.debug("sending sms code success");
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure(HttpRequest2 request, SmsResponse response, int errCode, Throwable throwable) {
                Logger.error("sending sms code fail");
                if (callback != null) {
                    Captcha captcha = Captcha.fromResponse(response, tmpl, phoneCode, mobile);
                    // The dirty flag is true exactly when a captcha could be built from the
                    // response.
                    callback.onFailure(captcha, captcha != null, errCode, throwable);
                }
            }
        });
    }

    public void setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
    }

    /**
     * Uses Callback2, so failures carry no captcha information.
     */
    public void verifyCode(String code, final Callback2 callback) {

        try {
            validate();
        } catch (IllegalArgumentException e) {
            if (callback != null) {
                callback.onFailure(0, e);
            }
            return;
        }

        Logger.debug("verify sms code");
        // The code is sent as given, since validate does not check it, so an empty code still goes
        // to the server.
        SmsApi.getInstance().verifySms(tmpl, phoneCode, mobile, code, new SmsResponseCallback() {
            @Override
            public void onSuccess(HttpRequest2 request, SmsResponse response) {
                Logger.debug("verify sms code success");
                if (callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void onFailure(HttpRequest2 request, SmsResponse response, int errCode, Throwable throwable) {
                Logger.error("verify captcha code fail");
                if (callback != null) {
                    callback.onFailure(errCode, throwable);
                }
            }
        });
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(tmpl);
        dest.writeString(phoneCode);
        dest.writeString(mobile);
    }



}
