/*
 * Reports an SMS call's outcome; failures may carry a captcha.
 */
package com.gardelia.sms;

public interface SmsCallback {

    void onSuccess();

    void onFailure(Captcha captchaDo, boolean captchaDirty, int code, Throwable throwable);
}
