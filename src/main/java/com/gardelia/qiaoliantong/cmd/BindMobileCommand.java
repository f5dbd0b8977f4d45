/*
 * Submits a mobile number with its phone code to the server, then mirrors the binding locally: the
 * current user gets the combined number and code, and the settings singleton records whether the
 * server flagged the number with isCnMob. saveMobileBinding runs inside parseResponse, so it
 * executes only after a success status and before the caller is notified.
 */
package com.gardelia.qiaoliantong.cmd;

import android.content.Context;

import com.gardelia.qiaoliantong.AppConfig;
import com.gardelia.qiaoliantong.bll.entitymanager.SettingManager;
import com.gardelia.qiaoliantong.bll.entitymanager.UserManager;
import com.gardelia.qiaoliantong.cmd.base.ApiCommand;
import com.gardelia.qiaoliantong.cmd.base.CommandCallback;
import com.gardelia.qiaoliantong.cmd.base.CommandResponse;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.entity.Setting;
import com.gardelia.qiaoliantong.entity.User;

import okhttp3.FormBody;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class BindMobileCommand extends ApiCommand<User> {

    private SettingManager settingManager;
    private String mobile;
    private String phoneCode;

    private Setting setting;

    public BindMobileCommand(Context context, CommandCallback<User> callback, String url, String mobile, String phoneCode) {
        super(context, callback, url);
        settingManager = new SettingManager();
        this.mobile = mobile;
        this.phoneCode = phoneCode;
    }

    @Override
    public Request buildRequest(Object tag) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("mobile", mobile);
        builder.add("phoneCode", phoneCode);
        return new Request.Builder().url(String.format("%s/api/shai/me/sms/mobile", AppConfig.serverUrl)).tag(tag)
                .post(builder.build()).build();
    }

    @Override
    public User parseResponse(CommandResponse response) {
        return saveMobileBinding(response);
    }

    public User saveMobileBinding(CommandResponse response) {
        UserManager userManager = new UserManager();
        User user = Db4oManager.getSession().userManager.loadMe();
        try {
            // A body that is not a JSON object throws here, before anything is changed, so the
            // catch returns the loaded user untouched and nothing is saved.
            JSONObject obj = new JSONObject(response.getBody());
            boolean isCn = obj.optBoolean("isCnMob", false);
            // Code and number are joined and all spaces removed, e.g. phoneCode "+86" and mobile
            // "138 0000 0000" give "+8613800000000".
            user.setMobile(String.format("%s%s", phoneCode, mobile).replace(" ", ""));
            user.setMcode(phoneCode);

            setting = settingManager.loadSingleton();
            // On first use no settings singleton exists, so a fresh one is created and saved
            // below.
            if (setting == null) {
                setting = new Setting();
            }

            setting.setIsCnMob(isCn);
            setting.setUserId(user.getId());
            settingManager.createOrUpdateSingleton(setting);

            return userManager.update(user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return user;
    }
}
