/*
 * Turns an error, which may be null, into text for the user, given a context.
 */
package com.gardelia.qiaoliantong.error;

import android.content.Context;

/**
 * 错误处理的消息
 */
public interface ErrorMessageResolver {
    String getErrorMessage(Context context, Throwable throwable);
}
