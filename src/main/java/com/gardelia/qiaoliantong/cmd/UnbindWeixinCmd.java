/*
 * Asks the server to unbind Weixin from the current user. The request is built without a method,
 * which OkHttp sends as GET. handleResponse ignores the body and saves a fresh third-party record
 * for the current uid, marked only as mobile-bound.
 */
package com.gardelia.qiaoliantong.cmd;

import android.content.Context;

import com.gardelia.qiaoliantong.AppConfig;
import com.gardelia.qiaoliantong.bll.entitymanager.UserThirdpartyInfoManager;
import com.gardelia.qiaoliantong.cmd.base.ApiCommand;
import com.gardelia.qiaoliantong.cmd.base.CommandCallback;
import com.gardelia.qiaoliantong.cmd.base.CommandResponse;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.entity.UserThirdpartyInfo;

import okhttp3.Request;

public class UnbindWeixinCmd extends ApiCommand {
    @Override
    public Object parseResponse(CommandResponse response) {
        return handleResponse(response);
    }

    public UnbindWeixinCmd(Context context, CommandCallback callback, String tag) {
        super(context, callback, tag);
    }

    @Override
    public Request buildRequest(Object tag) {
        return new Request.Builder()
                .url(String.format("%s/api/shai/me/thirdparty/weixin/unbind", AppConfig.baseUrl))
                .tag(tag)
                .build();
    }

    public String handleResponse(CommandResponse response) {
        // A new record is used instead of the loaded one, so none of the earlier Weixin fields are
        // set on what gets saved.
        UserThirdpartyInfo userThirdpartyInfo = new UserThirdpartyInfo();
        userThirdpartyInfo.setId(Db4oManager.getSession().userManager.getMeUid());
        userThirdpartyInfo.setBindMobile(true);
        new UserThirdpartyInfoManager().createOrUpdate(userThirdpartyInfo);
        // Always returns null.
        return null;
    }
}
