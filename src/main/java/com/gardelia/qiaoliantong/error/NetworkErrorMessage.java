/*
 * Gives a generic message for any error and never reads the error's own content.
 */
package com.gardelia.qiaoliantong.error;

import android.content.Context;

import com.gardelia.qiaoliantong.MyApp;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.utils.NetworkUtils;

public class NetworkErrorMessage implements ErrorMessageResolver {
    @Override
    public String getErrorMessage(Context context, Throwable throwable) {
        if(throwable == null)
            return MyApp.getInstance().getString(R.string.common_fail);

        // common_fail is the default and is replaced only when NetworkUtils reports the error as
        // not retryable.
        String errorMsg = MyApp.getInstance().getString(R.string.common_fail);

        if(!NetworkUtils.isRetryableNetworkError(context, throwable)) {
            errorMsg = MyApp.getInstance().getString(R.string.have_no_network);
        }

        return errorMsg;
    }
}
