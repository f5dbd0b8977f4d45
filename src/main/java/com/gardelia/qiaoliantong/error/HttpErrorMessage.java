/*
 * Picks the message for an error. A null error gives common_fail, and an error that NetworkUtils
 * reports as not retryable gives have_no_network. Another HttpException gives its error body, and
 * anything else gives common_fail.
 */
package com.gardelia.qiaoliantong.error;

import android.content.Context;

import com.gardelia.qiaoliantong.MyApp;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.utils.LogUtils;
import com.gardelia.qiaoliantong.utils.NetworkUtils;
import com.gardelia.qiaoliantong.utils.StringUtils;

import retrofit2.adapter.rxjava.HttpException;

/**
 * 设置http错误的提示信息
 */
public class HttpErrorMessage implements ErrorMessageResolver {
    @Override
    public String getErrorMessage(Context context, Throwable throwable) {
        if(throwable == null)
            return MyApp.getInstance().getString(R.string.common_fail);

        String errorMsg = null;

        // This is tested first, so even an HttpException gets have_no_network when it fails.
        if(!NetworkUtils.isRetryableNetworkError(context, throwable)) {
            errorMsg = MyApp.getInstance().getString(R.string.have_no_network);
        }
        else if(throwable instanceof HttpException) {
            // A failure reading the body is logged and leaves errorMsg null, which falls back
            // below.
            try {
                errorMsg = ((HttpException)throwable).response().errorBody().string();
            } catch (Exception e) {
                LogUtils.error(e.getMessage(), e);
            }

            // A blank body, such as an empty string, also becomes common_fail.
            if(StringUtils.isBlank(errorMsg)) {
                errorMsg = MyApp.getInstance().getString(R.string.common_fail);
            }
        }
        else {
            errorMsg = MyApp.getInstance().getString(R.string.common_fail);
        }

        return errorMsg;
    }
}
