/*
 * Receives the outcome of an enqueued ApiCommand, one method per call, on the UI thread.
 */
package com.gardelia.qiaoliantong.cmd.base;

public interface CommandCallback<T> {

    void onFailure(boolean loginHandled, FailureReason reason);

    void onCancel();

    void onSuccess(T result);
}
