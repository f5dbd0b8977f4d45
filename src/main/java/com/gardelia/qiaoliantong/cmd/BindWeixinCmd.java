/*
 * Binds a Weixin account to the current user by posting an authorization code. The returned Weixin
 * profile is then recorded in the local third-party info record. handleResponse parses the body
 * with Gson, loads the current record or creates one, and sets the Weixin bind flag. It then
 * copies nickname, sex, province, city, country and head image URL into the record, saves it, and
 * returns the parsed WeixinUser.
 */
package com.gardelia.qiaoliantong.cmd;

import android.content.Context;

import com.google.gson.Gson;
import com.gardelia.qiaoliantong.AppConfig;
import com.gardelia.qiaoliantong.bll.entitymanager.UserThirdpartyInfoManager;
import com.gardelia.qiaoliantong.cmd.base.ApiCommand;
import com.gardelia.qiaoliantong.cmd.base.CommandCallback;
import com.gardelia.qiaoliantong.cmd.base.CommandResponse;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.entity.UserThirdpartyInfo;
import com.gardelia.qiaoliantong.entity.WeixinUser;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class BindWeixinCmd extends ApiCommand {
    private String authCode;

    @Override
    public Object parseResponse(CommandResponse response) {
        return handleResponse(response);
    }

    public BindWeixinCmd(Context context, CommandCallback<WeixinUser> callback, String tag, String authCode) {
        super(context, callback, tag);
        this.authCode = authCode;
    }

    @Override
    public Request buildRequest(Object tag) {
        FormBody.Builder formBodyBuilder = new FormBody.Builder();
        formBodyBuilder.add("code", this.authCode);

        RequestBody requestBody = formBodyBuilder.build();

        return new Request.Builder()
                .url(String.format("%s%s", AppConfig.baseUrl, "/api/shai/me/thirdparty/weixin"))
                .tag(tag)
                .post(requestBody)
                .build();
    }

    public WeixinUser handleResponse(CommandResponse response) {
        // Gson maps the JSON body onto WeixinUser by field name.
        WeixinUser weixinUser = new Gson().fromJson(response.getBody(), WeixinUser.class);
        UserThirdpartyInfo userThirdpartyInfo = UserThirdpartyInfoManager.loadMe();
        // With no stored record, a new one is keyed by the current user's uid and marked as
        // mobile-bound. An existing record keeps its own mobile flag.
        if (userThirdpartyInfo == null) {
            userThirdpartyInfo = new UserThirdpartyInfo();
            userThirdpartyInfo.setId(Db4oManager.getSession().userManager.getMeUid());
            userThirdpartyInfo.setBindMobile(true);
        }
        // Any earlier Weixin profile values are overwritten by the ones just returned.
        userThirdpartyInfo.setBindWeixin(true);
        userThirdpartyInfo.setNickNameOfWeixin(weixinUser.getNickname());
        userThirdpartyInfo.setSexOfWeixin(weixinUser.getSex());
        userThirdpartyInfo.setProvinceOfWeixin(weixinUser.getProvince());
        userThirdpartyInfo.setCityOfWeixin(weixinUser.getCity());
        userThirdpartyInfo.setCountryOfWeixin(weixinUser.getCountry());
        userThirdpartyInfo.setHeadimgurl(weixinUser.getHeadimgurl());
        // The record is saved before the parsed WeixinUser is returned, whether it was new or
        // loaded.
        new UserThirdpartyInfoManager().createOrUpdate(userThirdpartyInfo);
        return weixinUser;
    }
}
