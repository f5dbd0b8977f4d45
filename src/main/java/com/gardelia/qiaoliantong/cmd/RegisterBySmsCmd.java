/*
 * Registers an account from a mobile number, an SMS code and a name. The request posts those
 * fields, fromApp fixed at 0, and fromChannel when a channel is known. handleResponse parses the
 * body as a User with Gson, opens the local database for that user's id, saves the user there, and
 * returns it.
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

public class RegisterBySmsCmd extends ApiCommand {
    private String mobile;
    private String phoneCode;
    private String userName;

    @Override
    public Object parseResponse(CommandResponse response) {
        return handleResponse(response);
    }

    public RegisterBySmsCmd(Context context, CommandCallback<User> callback, String tag, String mobile, String phoneCode, String userName) {
        super(context, callback, tag);
        this.mobile = mobile;
        this.phoneCode = phoneCode;
        this.userName = userName;
    }

    @Override
    public Request buildRequest(Object tag) {
        FormBody.Builder formBodyBuilder = new FormBody.Builder();
        formBodyBuilder.add("mobile", this.mobile);
        formBodyBuilder.add("phoneCode", this.phoneCode);
        formBodyBuilder.add("name", this.userName);
        // fromApp is 0 for every request sent by this command.
        formBodyBuilder.add("fromApp", "0");

        // getChannel may return null. In that case fromChannel is left out rather than sent empty.
        String channel = ChannelUtils.getChannel(MyApp.instance);
        if (channel != null) {
            formBodyBuilder.add("fromChannel", channel);
        }

        RequestBody postBody = formBodyBuilder.build();
        return new Request.Builder()
                .url(String.format("%s/api/pub/sms/reg", AppConfig.baseUrl))
                .tag(tag)
                .post(postBody)
                .build();
    }

    public User handleResponse(CommandResponse response) {
        User user = new Gson().fromJson(response.getBody(), User.class);
        // The database for the new user's id is opened before any UserManager is created or
        // written to.
        Db4oManager.openDb(String.valueOf(user.getId()));
        UserManager userManager = new UserManager();
        // The user parsed from the server is stored as is, then returned.
        userManager.createOrUpdate(user);
        return user;
    }
}
