/*
 * Wraps an HTTP failure with its parsed SMS response, using the response's errMsg as the exception
 * message.
 */
package com.gardelia.sms;

public class NutsSmsError extends RuntimeException {

    private SmsResponse response;

    public NutsSmsError(SmsResponse response, Throwable throwable) {
        super(response != null ? response.getErrMsg() : null, throwable);
        this.response = response;
    }

    public SmsResponse getResponse() {
        return response;
    }
}
