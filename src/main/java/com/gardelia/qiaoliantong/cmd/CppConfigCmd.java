/*
 * Fetches a configuration document with a GET to the exconfig cpp endpoint. It saves the raw body
 * through PhoneUtils and returns the same body string.
 */
package com.gardelia.qiaoliantong.cmd;

import android.content.Context;

import com.gardelia.qiaoliantong.AppConfig;
import com.gardelia.qiaoliantong.cmd.base.ApiCommand;
import com.gardelia.qiaoliantong.cmd.base.CommandCallback;
import com.gardelia.qiaoliantong.cmd.base.CommandResponse;
import com.gardelia.qiaoliantong.utils.PhoneUtils;

import okhttp3.Request;

public class CppConfigCmd extends ApiCommand {

    @Override
    public Object parseResponse(CommandResponse response) {
        return handleResponse(response);
    }

    public CppConfigCmd(Context context, CommandCallback callback, String tag) {
        super(context, callback, tag);
    }

    @Override
    public Request buildRequest(Object tag) {
        return new Request.Builder()
                .url(String.format("%s/api/exconfig/cpp", AppConfig.baseUrl))
                .tag(tag)
                .get()
                .build();
    }

    public String handleResponse(CommandResponse response) {
        // The body is stored unparsed, exactly as the server sent it.
        PhoneUtils.saveCppConfig(response.getBody());
        return response.getBody();
    }

    /**
     * Returns true unconditionally, whatever state the request is in.
     */
    @Override
    public boolean isCancelled() {
        return true;
    }
}
