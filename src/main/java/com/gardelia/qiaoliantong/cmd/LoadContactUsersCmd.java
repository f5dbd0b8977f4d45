/*
 * Sends a batch of phone numbers together with the device's dial code and receives the users
 * linked to them. saveContactUsers saves each returned user. It then writes the mobile from the
 * parsed entry onto the saved copy and saves it again. The list given to the callback holds those
 * saved copies in the server's order.
 */
package com.gardelia.qiaoliantong.cmd;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gardelia.qiaoliantong.AppConfig;
import com.gardelia.qiaoliantong.MyApp;
import com.gardelia.qiaoliantong.bll.entitymanager.UserManager;
import com.gardelia.qiaoliantong.cmd.base.ApiCommand;
import com.gardelia.qiaoliantong.cmd.base.CommandCallback;
import com.gardelia.qiaoliantong.cmd.base.CommandResponse;
import com.gardelia.qiaoliantong.entity.User;
import com.gardelia.qiaoliantong.utils.DialCodeUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * 加载联系人关联用户
 */
public class LoadContactUsersCmd extends ApiCommand<List<User>> {

    private UserManager userManager = new UserManager();
    /**
     * The empty list is replaced by the constructor argument, and each entry becomes one "mobile"
     * form field.
     */
    private List<String> mobiles = new ArrayList<>();

    public LoadContactUsersCmd(List<String> mobiles, Context context, CommandCallback<List<User>> callback, String tag) {
        super(context, callback, tag);
        this.mobiles = mobiles;
    }

    @Override
    public List<User> parseResponse(CommandResponse response) {
        return saveContactUsers(response);
    }

    @Override
    public Request buildRequest(Object extraTag) {
        FormBody.Builder builder = new FormBody.Builder();
        for (String mobile : this.mobiles) {
            builder.add("mobile", mobile);
        }

        // A single "code" field follows all the mobiles, so three numbers produce mobile, mobile,
        // mobile, code.
        builder.add("code", DialCodeUtils.getDialCode(MyApp.instance));

        String url = String.format("%s/api/shai/friends/contacts", AppConfig.API_BASE_URL);
        return new Request.Builder()
                .url(url)
                .tag(extraTag)
                .post(builder.build())
                .build();
    }

    public List<User> saveContactUsers(CommandResponse commandResponse) {
        Gson gson = new Gson();
        // The body is a JSON array of User, so the element type is passed through a TypeToken.
        Type listType = new TypeToken<List<User>>() {
        }.getType();
        List<User> users = gson.fromJson(commandResponse.getBody(), listType);

        for (int i = 0; i < users.size(); i++) {
            User user = users.get(i);
            // The stored copy returned by createOrUpdate gets the mobile of the parsed entry,
            // which stays at index i until set() replaces it below.
            user = userManager.createOrUpdate(user);
            user.setMobile(users.get(i).getMobile());

            user = userManager.update(user);
            // Replacing in place keeps the server's order while swapping parsed objects for saved
            // ones.
            users.set(i, user);
        }

        return users;
    }
}
