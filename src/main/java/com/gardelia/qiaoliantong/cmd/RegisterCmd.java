/*
 * Registers an account by posting the mobile, password and a code as form fields. The reply body
 * is never read. handleResult returns null, so the callback's success only signals that the
 * server's reply reached parsing.
 */
package com.gardelia.qiaoliantong.cmd;

import android.content.Context;

import com.gardelia.qiaoliantong.AppConfig;
import com.gardelia.qiaoliantong.cmd.base.ApiCommand;
import com.gardelia.qiaoliantong.cmd.base.CommandCallback;
import com.gardelia.qiaoliantong.cmd.base.CommandResponse;

import okhttp3.FormBody;
import okhttp3.Request;

public class RegisterCmd extends ApiCommand {
    private String mobile;
    private String passwd;
    private String code;

    /**
     * The callback is typed Void because handleResult always returns null.
     */
    public RegisterCmd(Context context, CommandCallback<Void> callback, String tag, String mobile, String passwd, String code) {
        super(context, callback, tag);
        this.mobile = mobile;
        this.passwd = passwd;
        this.code = code;
    }


    @Override
    public Object parseResponse(CommandResponse response) {
        return handleResult(response);
    }

    @Override
    public Request buildRequest(Object extraTag) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("mobile", this.mobile);
        formBuilder.add("passwd", this.passwd);
        formBuilder.add("code", this.code);
        // Unlike login, the path is placed straight into the format string.
        String url = String.format("%s/api/pub/reg", AppConfig.API_BASE_URL);

        return new Request.Builder()
                .url(url)
                .tag(extraTag)
                .post(formBuilder.build())
                .build();
    }

    /**
     * The response is ignored; there is nothing to store locally after registering.
     */
    public Void handleResult(CommandResponse commandResponse) {
        return null;
    }
}
