/*
 * Drives cursor-based timeline loading with the same RxJava pipeline as the offset pager, but
 * requests a page by a sinceId/maxId pair instead of an offset. refresh loads with both ids 0,
 * optionally after a cached copy, and loadOlderPage passes getOldestCursor as maxId. Requests run
 * on the io scheduler and deliver on the main thread. They stop when the fragment detaches and
 * reach the subclass through TimelineSubscriber.
 */
package com.gardelia.qiaoliantong.ui.base.fragment;

import com.gardelia.qiaoliantong.utils.LogUtils;
import com.trello.rxlifecycle.android.FragmentEvent;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class BaseTimelineFragment<T> extends LazyLoadFragment {

    public enum LoadType {
        firstPage, olderPage
    }

    private Subscription loadSubscription;
    private Subscription olderSubscription;

    private Observable<T> loadWithCache(boolean showCache) {
        if (showCache) {
            //用缓存加载的方式
            return Observable.concat(loadCache(), loadObservable(LoadType.firstPage));
        } else {
            return loadObservable(LoadType.firstPage);
        }
    }

    /**
     * 根据加载的类型，构建一个真正请求分页数据的rxObservable
     */
    private Observable<T> loadObservable(LoadType type) {
        // sinceId is 0 for both load types; only maxId differs between them.
        long sinceId = 0, maxId = 0;
        if (type == LoadType.firstPage) {
            //需要加载较新的页.
            sinceId = 0;
            maxId = 0;
        } else if (type == LoadType.olderPage) {
            //较旧的ID
            sinceId = 0;
            // Read at call time, so the subclass must return the cursor of its oldest item already
            // added to the list.
            maxId = getOldestCursor();
        } else {
            // Reached only with a null type, since both enum values are handled above.
            throw new IllegalArgumentException("bad type");
        }

        return requestPage(sinceId, maxId);
    }

    public boolean isLoading() {
        return isFirstPageLoading() || isOlderPageLoading();
    }

    public boolean isFirstPageLoading() {
        return loadSubscription != null && !loadSubscription.isUnsubscribed();
    }

    public boolean isOlderPageLoading() {
        return olderSubscription != null && !olderSubscription.isUnsubscribed();
    }

    public void refresh(boolean showCache) {
        // Each call overwrites the stored subscription without checking isLoading. Errors are
        // delayed until values already queued for the main thread have been delivered.
        loadSubscription = loadWithCache(showCache)
                .compose(bindUntilEvent(FragmentEvent.DETACH))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), true)
                .subscribe(new TimelineSubscriber(LoadType.firstPage));
    }


    public void loadOlderPage() {
        olderSubscription = loadObservable(LoadType.olderPage)
                .compose(bindUntilEvent(FragmentEvent.DETACH))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), true)
                .subscribe(new TimelineSubscriber(LoadType.olderPage));
    }


    class TimelineSubscriber extends Subscriber<T> {
        private T data;
        private LoadType loadType;

        public TimelineSubscriber(LoadType loadType) {
            this.loadType = loadType;
        }

        @Override
        public void onNext(T t) {
            // The last emitted value is kept, so after a cache-then-network refresh onPageLoaded
            // receives the network result.
            data = t;//加载的这一页的数据;
            switch (loadType) {
                case firstPage:
                    //刷新数据..
                    onFirstData(t);
                    break;
                case olderPage:
                    onOlderData(t);
                    break;
                default:
                    throw new IllegalArgumentException("bad type");
            }
        }

        @Override
        public void onError(Throwable e) {
            LogUtils.error(e.getMessage(), e);
            onPageError(loadType, e);

        }

        @Override
        public void onCompleted() {
            // Called only if the whole chain completes; an error anywhere goes to onPageError and
            // skips this.
            onPageLoaded(loadType, data);
        }
    }


    /**
     * 数据加载完成回调函数，第一页／加载更多页面可以统一处理
     */
    public abstract void onPageLoaded(LoadType type, T t);

    /**
     * called if fetch a older page
     */
    public abstract void onOlderData(T t);

    public abstract void onFirstData(T t);

    /**
     * return cache Observable
     */
    public abstract Observable<T> loadCache();


    /**
     * 加载错误的回调函数
     */
    public abstract void onPageError(LoadType type, Throwable e);

    public abstract Observable<T> requestPage(long sinceId, long maxId);

    /**
     * get last item oldest id
     */
    public abstract long  getOldestCursor();
}
