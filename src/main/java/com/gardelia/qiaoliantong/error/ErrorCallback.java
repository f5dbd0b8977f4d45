/*
 * Callback that ErrorHandler.reportError invokes with the resolved context and the error.
 */
package com.gardelia.qiaoliantong.error;

import android.content.Context;

/**
 * 异常错误处理
 */
public interface ErrorCallback {
    void onError(Context context, Throwable error);
}
