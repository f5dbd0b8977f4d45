package com.gardelia.qiaoliantong.utils;

import rx.Subscriber;
import rx.functions.Action1;

public class RxUtils {

    /**
     * Error handler for subscriptions whose failures are only logged.
     */
    public static final Action1<Throwable> ERROR_ACTION = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            LogUtils.error(throwable.getMessage(), throwable);
        }
    };

    /**
     * A subscriber that ignores the values and logs a failure.
     */
    public static <T> Subscriber<T> createErrorSubscriber() {
        return new Subscriber<T>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ERROR_ACTION.call(e);
            }

            @Override
            public void onNext(T t) {
            }
        };
    }
}
