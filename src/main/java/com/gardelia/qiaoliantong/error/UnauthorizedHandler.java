/*
 * Decides whether an HttpException is handled here; returning true makes ErrorHandler.showError
 * skip its toast.
 */
package com.gardelia.qiaoliantong.error;

import android.content.Context;

import retrofit2.adapter.rxjava.HttpException;

/**
 * 401错误处理
 */
public interface UnauthorizedHandler {
    boolean handle(Context context, HttpException error);
}
