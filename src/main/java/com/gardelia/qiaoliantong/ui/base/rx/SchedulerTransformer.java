/*
 * An Observable.Transformer for use with compose. It makes the upstream subscribe on one scheduler
 * and deliver items, completion and errors on another, both fixed at construction.
 */
package com.gardelia.qiaoliantong.ui.base.rx;

import rx.Observable;
import rx.Scheduler;

public class SchedulerTransformer<T> implements Observable.Transformer<T, T> {
    private Scheduler subscribeScheduler;
    private Scheduler observeScheduler;

    public SchedulerTransformer(Scheduler subscribeScheduler, Scheduler observeScheduler) {
        this.subscribeScheduler = subscribeScheduler;
        this.observeScheduler = observeScheduler;
    }

    @Override
    public Observable<T> call(Observable<T> observable) {
        return observable.subscribeOn(subscribeScheduler).observeOn(observeScheduler);
    }
}
