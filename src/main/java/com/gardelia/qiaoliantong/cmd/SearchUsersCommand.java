/*
 * Searches users by name within one of two server scopes and returns the matches after saving each
 * locally. scope picks the endpoint, name is an optional filter, and the reply must be a JSON
 * array of users.
 */
package com.gardelia.qiaoliantong.cmd;

import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gardelia.qiaoliantong.AppConfig;
import com.gardelia.qiaoliantong.bll.entitymanager.UserManager;
import com.gardelia.qiaoliantong.cmd.base.ApiCommand;
import com.gardelia.qiaoliantong.cmd.base.CommandCallback;
import com.gardelia.qiaoliantong.cmd.base.CommandResponse;
import com.gardelia.qiaoliantong.entity.User;

import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Request;

/**
 * 按名称搜索组织或联盟用户（服务器接口）
 */
public class SearchUsersCommand extends ApiCommand<List<User>> {

    private int scope;
    private String name;

    private UserManager userManager;

    public SearchUsersCommand(Context context, CommandCallback<List<User>> callback, String url, int scope, String name) {
        super(context, callback, url);
        userManager = new UserManager();
        this.scope = scope;
        this.name = name;
    }

    @Override
    public Request buildRequest(Object tag) {

        String requestUrl;
        // Only 0 (org) and 1 (alliance) are accepted; any other scope throws from buildRequest,
        // which runs inside createCall when enqueue or execute is first called, so no request is
        // sent.
        switch (scope) {
            case 0:
                requestUrl = String.format("%s/api/org/users/search", AppConfig.serverUrl);
                break;

            case 1:
                requestUrl = String.format("%s/api/alliance/users/search", AppConfig.serverUrl);
                break;
            default:
                throw new IllegalArgumentException();
        }

        Uri.Builder uriBuilder = Uri.parse(requestUrl).buildUpon();
        // A null name sends no name parameter at all, rather than an empty one.
        if (name != null) {
            uriBuilder.appendQueryParameter("name", name);
        }


        Request.Builder builder = new Request.Builder().url(uriBuilder.build().toString()).get().tag(tag);

        return builder.build();
    }

    @Override
    public List<User> parseResponse(CommandResponse response) {
        return parseUsers(response);
    }

    /**
     * 解析用户列表并保存到本地
     */
    public List<User> parseUsers(CommandResponse response) {
        Type type = new TypeToken<List<User>>() {
        }.getType();
        List<User> data = new Gson().fromJson(response.getBody(), type);

        // A null result from Gson, such as for an empty body, is turned into an exception so
        // ApiCommand reports a Process failure.
        if (data == null) {
            throw new NullPointerException();
        }

        //保存到本地并替换为保存后的对象
        for (int i = 0; i < data.size(); i++) {
            User user = data.get(i);
            // Entries are swapped for the stored instances returned by createOrUpdate, keeping
            // server order.
            data.set(i, userManager.createOrUpdate(user));
        }
        return data;
    }

}
