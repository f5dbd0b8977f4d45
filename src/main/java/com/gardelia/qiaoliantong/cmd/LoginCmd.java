/*
 * Logs in by posting the mobile and password as form fields. saveLoginUser parses the returned
 * user and opens the local database named by that user's id. Only then does it update third-party
 * info and save the user. The callback receives the parsed user.
 */
package com.gardelia.qiaoliantong.cmd;

import android.content.Context;

import com.google.gson.Gson;
import com.gardelia.qiaoliantong.AppConfig;
import com.gardelia.qiaoliantong.bll.entitymanager.UserManager;
import com.gardelia.qiaoliantong.bll.entitymanager.UserThirdpartyInfoManager;
import com.gardelia.qiaoliantong.cmd.base.ApiCommand;
import com.gardelia.qiaoliantong.cmd.base.CommandCallback;
import com.gardelia.qiaoliantong.cmd.base.CommandResponse;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.entity.User;

import okhttp3.FormBody;
import okhttp3.Request;

public class LoginCmd extends ApiCommand {

    private String mobile;
    private String passwd;

    public LoginCmd(Context context, CommandCallback<User> callback, String tag, String mobile, String passwd) {
        super(context, callback, tag);
        this.mobile = mobile;
        this.passwd = passwd;
    }


    @Override
    public Object parseResponse(CommandResponse response) {
        return saveLoginUser(response);
    }

    @Override
    public Request buildRequest(Object extraTag) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        // Both values are form-encoded by OkHttp in the POST body.
        formBuilder.add("mobile", this.mobile);
        formBuilder.add("passwd", this.passwd);
        String url = String.format("%s%s", AppConfig.API_BASE_URL, "/api/pub/login");

        return new Request.Builder()
                .url(url)
                .tag(extraTag)
                .post(formBuilder.build())
                .build();
    }

    public User saveLoginUser(CommandResponse commandResponse) {
        Gson gson = new Gson();
        User user = gson.fromJson(commandResponse.getBody(), User.class);
        // The id is turned into text for the database name, so id 57 opens "57". It runs before
        // either manager below is called.
        Db4oManager.openDb(String.valueOf(user.getId()));
        UserThirdpartyInfoManager.updateWithUser(user);

        UserManager userManager = new UserManager();
        userManager.createOrUpdate(user);
        // Returns the parsed user rather than the value of createOrUpdate.
        return user;
    }

    @Override
    public boolean isCancelled() {
        return true;
    }
}
