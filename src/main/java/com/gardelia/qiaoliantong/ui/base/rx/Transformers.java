/*
 * Factory methods for SchedulerTransformer. The default one subscribes on the Rx io scheduler and
 * delivers on the Android main thread; the other takes both schedulers from the caller.
 */
package com.gardelia.qiaoliantong.ui.base.rx;

import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class Transformers {

    public static <T> SchedulerTransformer<T> defaultTransformer() {
        return  new SchedulerTransformer<>(Schedulers.io(), AndroidSchedulers.mainThread());
    }

    public static <T> SchedulerTransformer<T> transformer(final Scheduler subscribeScheduler,
                                                          final Scheduler observeScheduler) {
        return new SchedulerTransformer<T>(subscribeScheduler, observeScheduler);
    }

}
