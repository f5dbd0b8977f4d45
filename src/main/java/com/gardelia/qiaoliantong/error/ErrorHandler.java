/*
 * Routes errors to the user. reportError logs a non-null throwable and passes it to a callback,
 * using the application instance when the caller's context is null. showError builds a callback
 * that first lets an unauthorized handler take HttpExceptions and otherwise toasts a resolver's
 * message. handleError applies the default handler with networkErrorMessage. The three static
 * handlers are public and shared.
 */
package com.gardelia.qiaoliantong.error;

import android.content.Context;

import com.gardelia.qiaoliantong.MyApp;
import com.gardelia.qiaoliantong.utils.LogUtils;
import com.gardelia.qiaoliantong.utils.ToastUtils;

import retrofit2.adapter.rxjava.HttpException;

public class ErrorHandler {
    public static HttpUnauthorizedHandler unauthorizedHandler = new HttpUnauthorizedHandler();

    public static HttpErrorMessage httpErrorMessage = new HttpErrorMessage();

    public static NetworkErrorMessage networkErrorMessage = new NetworkErrorMessage();

    /**
     * errorCallback must not be null; a null throwable is not logged but still reaches the
     * callback.
     */
    public static void reportError(Context context, Throwable throwable, ErrorCallback errorCallback) {
        if(throwable != null) {
            LogUtils.error(throwable.getMessage(), throwable);
        }

        Context realContext = (context == null) ? MyApp.instance : context;
        errorCallback.onError(realContext, throwable);
    }

    public static void showError(final Context callerContext, Throwable throwable, final UnauthorizedHandler unauthorizedHandler, final ErrorMessageResolver messageResolver) {
        reportError(callerContext, throwable, new ErrorCallback() {
            @Override
            public void onError(Context context, Throwable error) {
                // the unauthorized handler gets the caller's context, the message resolver the resolved one
                if(error != null && (error instanceof HttpException) && ((unauthorizedHandler != null && unauthorizedHandler.handle(callerContext, (HttpException) error)))) {
                    return;
                }

                // When the handler returns true, as HttpUnauthorizedHandler does for a 401,
                // control returns above and no toast is shown. messageResolver must not be null,
                // and the toast always uses the application instance.
                ToastUtils.showToast(MyApp.instance, messageResolver.getErrorMessage(context, error));
            }
        });
    }

    /**
     * Uses networkErrorMessage, so the toast is only common_fail or have_no_network, never the
     * server body that httpErrorMessage would read.
     */
    public static void handleError(Context context, Throwable throwable) {
        showError(context, throwable, unauthorizedHandler, networkErrorMessage);
    }
}
