/*
 * Handles 401 responses by logging the user out with the server's error body as the reason. When
 * the body is blank or cannot be read, the please_login_again string is used instead. It returns
 * true only for 401, and showError skips its toast when it does.
 */
package com.gardelia.qiaoliantong.error;

import android.content.Context;

import com.gardelia.qiaoliantong.MyApp;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.bll.entitymanager.LoginManager;
import com.gardelia.qiaoliantong.utils.LogUtils;
import com.gardelia.qiaoliantong.utils.StringUtils;

import java.io.IOException;

import retrofit2.adapter.rxjava.HttpException;

/**
 * 401错误处理
 */
public class HttpUnauthorizedHandler implements UnauthorizedHandler {
    @Override
    public boolean handle(Context context, HttpException error) {
        boolean retValue = false;

        // Any other status returns false with no side effects.
        if (error.code() == 401) {
            String errorMsg = null;

            try {
                // An IOException here is logged and leaves errorMsg null, so the logout uses
                // please_login_again.
                errorMsg = error.response().errorBody().string();
            } catch (IOException e) {
                LogUtils.error(e.getMessage(), e);
            }

            LoginManager.logout(StringUtils.isBlank(errorMsg) ? MyApp.instance.getString(R.string.please_login_again): errorMsg);

            retValue = true;
        }

        return retValue;
    }
}
