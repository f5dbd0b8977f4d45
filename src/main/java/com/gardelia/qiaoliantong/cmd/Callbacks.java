/*
 * Holds a nested result callback: success receives the result, and failure receives a timeout
 * flag, a message and the cause.
 */
package com.gardelia.qiaoliantong.cmd;

public interface Callbacks<T> {


    /**
     * 结果回调
     */
    interface ResultCallback<T> {
        void onSuccess(T response);

        void onFailure(boolean isTimeout, String message, Throwable throwable);
    }

}
