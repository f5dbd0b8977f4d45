/*
 * Searches the user's friends on the server with a text query and returns the matches after saving
 * each one locally. The request is a GET with the query in the URL, and the reply must be a JSON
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
 * 搜索我的好友（服务器接口）
 */
public class SearchFriendsCommand extends ApiCommand<List<User>> {

    private String query;

    private UserManager userManager;

    public SearchFriendsCommand(Context context, CommandCallback<List<User>> callback, String url, String query) {
        super(context, callback, url);
        userManager = new UserManager();
        this.query = query;
    }

    @Override
    public Request buildRequest(Object tag) {

        String requestUrl = String.format("%s/api/shai/friends/search", AppConfig.serverUrl);
        Uri.Builder uriBuilder = Uri.parse(requestUrl).buildUpon();
        // appendQueryParameter encodes the value, e.g. the query "li ming" is sent as q=li%20ming.
        uriBuilder.appendQueryParameter("q", query);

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

        // Gson returns null for an empty body or a JSON null; throwing here makes ApiCommand
        // report a Process failure instead of an empty success.
        if (data == null) {
            throw new NullPointerException();
        }

        //保存到本地并替换为保存后的对象
        for (int i = 0; i < data.size(); i++) {
            User user = data.get(i);
            // Each entry is replaced by what createOrUpdate returns, so the caller gets the
            // locally stored instances, in server order.
            data.set(i, userManager.createOrUpdate(user));
        }
        return data;
    }

}
