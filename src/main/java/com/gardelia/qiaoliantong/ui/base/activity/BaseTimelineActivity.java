/*
 * Pages a timeline by item id with RxJava: a first page, newer items after the newest id, or older
 * items before the oldest id. Each load asks the subclass's fetchPage for an Observable, binds it
 * to the activity until DESTROY, subscribes on the io scheduler and delivers on the main thread. A
 * PageSubscriber tagged with the load type routes each emitted value to the matching on*PageLoaded
 * hook, and completion or failure to onLoadCompleted or onLoadError. One Subscription per load
 * type is kept so hasPendingRequest can tell whether any load is in flight.
 */
package com.gardelia.qiaoliantong.ui.base.activity;

import com.gardelia.qiaoliantong.utils.LogUtils;
import com.trello.rxlifecycle.android.ActivityEvent;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Timeline Activity
 *
 */
public abstract class BaseTimelineActivity<T> extends BaseLoadingLayoutActivity {

    /**
     * Each field holds the subscription of the latest load of its type; it counts as running until
     * Rx reports it unsubscribed after completion, error or destroy.
     */
    private Subscription olderSubscription = null;
    private Subscription newerSubscription = null;
    private Subscription firstPageSubscription = null;

    private Observable<T> createFirstPageObservable(boolean fromCache) {
        if (fromCache) {
            // Cached items are emitted first and the network page follows, so onFirstPageLoaded
            // can run once for the cache and again for the fresh page.
            return Observable.concat(getCacheObservable(), createPageObservable(LoadType.firstPage));
        } else {
            return createPageObservable(LoadType.firstPage);
        }
    }

    private Observable<T> createPageObservable(LoadType type) {
        // A first page passes 0 for both ids, a newer page sets only sinceId and an older page
        // sets only maxId. For example, with a newest id of 120, fetchPage(120, 0, pageSize) is
        // called.
        long sinceId = 0, maxId = 0;
        if (type == LoadType.firstPage) {
        } else if (type == LoadType.newerPage) {
            sinceId = getNewestId();
        } else if (type == LoadType.olderPage) {
            maxId = getOldestId();
        } else {
            // Reached only for a null type, since all three LoadType values are handled above.
            throw new IllegalArgumentException("bad type");
        }

        return fetchPage(sinceId, maxId, getPageSize());
    }

    public boolean hasPendingRequest() {
        // True if any of the three load kinds is still running, which lets the UI refuse
        // overlapping refresh and load-more requests.
        return isNewerLoading() || isFirstPageLoading() || isOlderLoading();
    }

    public boolean isNewerLoading() {
        return newerSubscription != null && !newerSubscription.isUnsubscribed();
    }

    public boolean isFirstPageLoading() {
        return firstPageSubscription != null && !firstPageSubscription.isUnsubscribed();
    }

    public boolean isOlderLoading() {
        return olderSubscription != null && !olderSubscription.isUnsubscribed();
    }

    public abstract Observable<T> getCacheObservable();

    public abstract long getOldestId();

    public abstract long getNewestId();

    public abstract Observable<T> fetchPage(long sinceId, long maxId, int pageSize);

    public abstract void onFirstPageLoaded(T t);

    public abstract void onOlderPageLoaded(T t);

    public abstract void onNewerPageLoaded(T t);

    public void loadFirstPage(boolean fromCache) {
        // bindUntilEvent ends the stream when the activity is destroyed. observeOn with delayError
        // true delivers queued items before any error.
        firstPageSubscription = createFirstPageObservable(fromCache)
                .compose(this.<T>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), true)
                .subscribe(new PageSubscriber(LoadType.firstPage));
    }

    public void loadOlderPage() {
        olderSubscription = createPageObservable(LoadType.olderPage)
                .compose(this.<T>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), true)
                .subscribe(new PageSubscriber(LoadType.olderPage));
    }

    public void loadNewerPage() {
        newerSubscription = createPageObservable(LoadType.newerPage)
                .compose(this.<T>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), true)
                .subscribe(new PageSubscriber(LoadType.newerPage));
    }

    class PageSubscriber extends Subscriber<T> {
        private LoadType loadType = null;
        /**
         * The last value passed to onNext, handed to onLoadCompleted; it stays null if the page
         * emitted nothing.
         */
        private T result;

        public PageSubscriber(LoadType type) {
            this.loadType = type;
        }

        @Override
        public void onNext(T result) {
            this.result = result;

            switch (loadType) {
                case newerPage:
                    onNewerPageLoaded(result);
                    break;
                case firstPage:
                    onFirstPageLoaded(result);
                    break;
                case olderPage:
                    onOlderPageLoaded(result);
                    break;
                default:
                    // Reached only if LoadType gains a constant not listed in this switch.
                    throw new IllegalArgumentException("bad type");
            }
        }

        @Override
        public void onError(Throwable e) {
            // Errors are always logged, but the subclass is told only when shouldNotifyError
            // allows it. After an error onCompleted does not run, so onLoadCompleted is skipped.
            LogUtils.error(e.getMessage(), e);
            if (shouldNotifyError()) {
                onLoadError(loadType, e);
            }
        }

        @Override
        public void onCompleted() {
            // For a cached first page this receives the last emission, which is the network result
            // whenever the network page arrived after the cache.
            onLoadCompleted(loadType, result);
        }
    }

    public abstract void onLoadError(LoadType type, Throwable throwable);

    public abstract void onLoadCompleted(LoadType type, T data);

    /**
     * Subclasses may return false to keep failures silent apart from the log entry.
     */
    protected boolean shouldNotifyError() {
        return true;
    }

    public abstract int getPageSize();

    public enum LoadType {
        newerPage, firstPage, olderPage
    }
}
