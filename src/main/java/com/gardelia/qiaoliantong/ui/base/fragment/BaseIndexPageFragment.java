/*
 * Drives offset-paged loading through RxJava. refresh fetches the first page, optionally after a
 * cached copy, and loadOlderPage fetches an offset computed from getLoadedCount and getPageSize.
 * Both requests subscribe on the io scheduler, deliver on the main thread and are dropped when the
 * fragment detaches. A PageSubscriber routes each value to onFirstData or onOlderData and calls
 * onPageLoaded with the last value on completion. Errors go to onPageError.
 */
package com.gardelia.qiaoliantong.ui.base.fragment;

import com.gardelia.qiaoliantong.utils.LogUtils;
import com.trello.rxlifecycle.android.FragmentEvent;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 分页加载的fragment,指定了两种加载类型.第一页和更早的页.是一种基于offset的分页方法
 */

public abstract class BaseIndexPageFragment<T> extends LazyLoadFragment {
    public enum LoadType {
        firstPage,   //第一页. 始终是截止到当前时间的最新的数据
        olderPage    //比之前更早的一页
    }
    /**
     * Kept so isFirstPageLoading and isOlderPageLoading can ask whether each request is still
     * live.
     */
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
     * 有一个关键点.每次加载如果加载early page时，需要跳过之前已经加载的数据．
     * 也就是说已经加载过的数据不应该算到early page的数量中，在计算offset的时候需要排除．
     */
    private Observable<T> loadObservable(LoadType type) {
        int offset;
        int size = getPageSize();
        if (type == LoadType.firstPage) {
            offset = 0;
        } else {
            //如果已加载的数量不是页大小的整数倍，一次加载双倍的数据
            int loadedCount = getLoadedCount();
            // The offset counts pages, not items: 45 loaded with page size 20 gives offset 1 and
            // size 40, re-fetching items 40 to 44 so no items are skipped.
            offset = loadedCount / getPageSize();
            // A count that is a whole number of pages asks for one page: 40 loaded with page size
            // 20 gives offset 2 and size 20.
            if (getLoadedCount() % getPageSize() != 0) {
                size *= 2;
                offset = loadedCount / size;
            }

            //跳过前面已经加载的早期的数据
            if (offset == 0) {
                offset++;
            }
        }
        return requestPage(offset, size);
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
        // Neither this nor loadOlderPage checks isLoading, and each call overwrites the stored
        // subscription. The true flag delays an error until values already queued for the main
        // thread are delivered.
        loadSubscription = loadWithCache(showCache)
                .compose(bindUntilEvent(FragmentEvent.DETACH))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), true)
                .subscribe(new PageSubscriber(LoadType.firstPage));
    }


    public void loadOlderPage() {
        olderSubscription = loadObservable(LoadType.olderPage)
                .compose(bindUntilEvent(FragmentEvent.DETACH))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), true)
                .subscribe(new PageSubscriber(LoadType.olderPage));
    }

    class PageSubscriber extends Subscriber<T> {
        private T data;
        private LoadType loadType;

        public PageSubscriber(LoadType loadType) {
            this.loadType = loadType;
        }

        @Override
        public void onNext(T t) {
            // Only the last value is kept, so after a cache-then-network refresh onPageLoaded
            // receives the network page.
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
            // Runs only if the whole chain completes. If the network fails after the cache has
            // emitted, onPageError is called instead.
            onPageLoaded(loadType, data);
        }
    }

    /**
     * called if fetch a older page
     */
    public abstract void onOlderData(T t);

    /**
     * called if fetch the first page
     */
    public abstract void onFirstData(T t);

    /**
     * 数据加载完成回调函数，第一页／加载更多页面可以统一处理
     *
     */
    public abstract void onPageLoaded(LoadType type, T t);


    /**
     * 加载错误的回调函数
     */
    public abstract void onPageError(LoadType type, Throwable e);

    /**
     * return cache Observable
     */
    public abstract Observable<T> loadCache();

    /**
     * make sure load data suc can call the method
     */
    public abstract int getLoadedCount();

    /**
     * get an page size
     */
    public abstract int getPageSize();

    public abstract Observable<T> requestPage(int offset, int size);
}
