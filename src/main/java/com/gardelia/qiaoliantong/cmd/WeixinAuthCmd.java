/*
 * Signs in with a Weixin authorization code. The request posts the code with fromApp fixed at 0,
 * plus fromChannel when a channel is known. handleResponse parses the body as a User with Gson,
 * opens the local database for that user's id, saves the user, and returns it.
 */
package com.gardelia.qiaoliantong.cmd;

import android.content.Context;

import com.google.gson.Gson;
import com.gardelia.qiaoliantong.AppConfig;
import com.gardelia.qiaoliantong.MyApp;
import com.gardelia.qiaoliantong.bll.entitymanager.UserManager;
import com.gardelia.qiaoliantong.cmd.base.ApiCommand;
import com.gardelia.qiaoliantong.cmd.base.CommandCallback;
import com.gardelia.qiaoliantong.cmd.base.CommandResponse;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.entity.User;
import com.gardelia.qiaoliantong.utils.ChannelUtils;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class WeixinAuthCmd extends ApiCommand {
    private String authCode;

    @Override
    public Object parseResponse(CommandResponse response) {
        return handleResponse(response);
    }

    public WeixinAuthCmd(Context context, CommandCallback<User> callback, String tag, String authCode) {
        super(context, callback, tag);
        this.authCode = authCode;
    }

    @Override
    public Request buildRequest(Object tag) {
        FormBody.Builder formBodyBuilder = new FormBody.Builder();
        formBodyBuilder.add("code", this.authCode);
        // fromApp is 0 for every request sent by this command.
        formBodyBuilder.add("fromApp", "0");

        // getChannel may return null. In that case fromChannel is left out rather than sent empty.
        String channel = ChannelUtils.getChannel(MyApp.instance);
        if (channel != null) {
            formBodyBuilder.add("fromChannel", channel);
        }
        RequestBody postBody = formBodyBuilder.build();
        return new Request.Builder()
                .url(String.format("%s%s", AppConfig.baseUrl, "/api/pub/auth/weixin"))
                .tag(tag)
                .post(postBody)
                .build();
    }

    public User handleResponse(CommandResponse response) {
        User user = new Gson().fromJson(response.getBody(), User.class);
        // The database for the returned user's id is opened before any UserManager is created or
        // written to.
        Db4oManager.openDb(String.valueOf(user.getId()));
        UserManager userManager = new UserManager();
        userManager.createOrUpdate(user);
        return user;
    }

    @Override
    public boolean isCancelled() {
        return true;
    }
}
