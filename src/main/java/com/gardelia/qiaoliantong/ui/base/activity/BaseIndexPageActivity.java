/*
 * Abstract activity that loads index-based pages through RxJava: a first page, optionally preceded
 * by cached data, and older pages whose index comes from the subclass's loaded count. Each load
 * calls loadPage on the io scheduler, delivers results on the main thread and is bound to the
 * activity's DESTROY event. A PageSubscriber routes every emitted value to onFirstPageLoaded or
 * onOlderPageLoaded. It then reports the last value on completion, or the error on failure.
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
 * @description: 索引分页加载activity， 适用分页依据为id/index之类的索引页面。
 * 该类加载分页数据时，将使用 loadedCount / pageSize 计算 pageIndex。
 */
public abstract class BaseIndexPageActivity<T> extends BaseLoadingLayoutActivity {

    /**
     * The two loads are tracked separately, so a first-page load and an older-page load can both
     * be in flight and are reported by isFirstPageLoading and isOlderPageLoading respectively.
     */
    private Subscription loadSubscription;
    private Subscription olderSubscription;

    public abstract Observable<T> loadPage(int pageIndex, int pageSize);

    public abstract int getPageSize();

    public abstract int getLoadedCount();

    public abstract void onFirstPageLoaded(T result);

    public abstract void onOlderPageLoaded(T result);

    public abstract void onPageCompleted(LoadType loadType, T lastResult);

    public abstract void onPageFailed(LoadType loadType, Throwable e);

    public abstract Observable<T> loadCachedData();

    /**
     * With loadCache, concat emits all cached values before subscribing to the first-page request.
     * onFirstPageLoaded can therefore run twice, first with cached data and then with the network
     * result.
     */
    private final Observable<T> createLoadObservable(boolean loadCache) {
        if (loadCache) {
            return Observable.concat(loadCachedData(), createPageObservable(LoadType.firstPage));
        } else {
            return createPageObservable(LoadType.firstPage);
        }
    }

    private final Observable<T> createPageObservable(LoadType loadType) {
        int pageIndex;
        int pageSize = getPageSize();
        if (loadType == LoadType.firstPage) {
            pageIndex = 0;
        } else {
            // Example: 25 loaded with a page size of 10 gives index 1 and size 20, because the
            // count is not a whole number of pages.
            pageIndex = getLoadedCount() / getPageSize();
            // When the count is a whole number of pages, the index is simply count / size; for
            // example, 20 loaded with size 10 gives index 2 and size 10.
            if (getLoadedCount() % getPageSize() != 0) {
                pageSize = pageSize * 2;
                pageIndex = getLoadedCount() / pageSize;
            }
            // Keeps an older-page request off index 0, which the first page uses. For example, 5
            // loaded with size 10 doubles the size to 20, gives 5 / 20 = 0, and is bumped to index
            // 1.
            if (pageIndex == 0) {
                pageIndex = 1;
            }
        }

        return loadPage(pageIndex, pageSize);
    }

    /**
     * whether loading data.
     *
     * @return true is loading.
     */
    public boolean isLoading() {
        return isFirstPageLoading() || isOlderPageLoading();
    }

    /**
     * whether loading first page.
     *
     * @return true is loading
     */
    public boolean isFirstPageLoading() {
        return loadSubscription != null && !loadSubscription.isUnsubscribed();
    }

    /**
     * whether loading older page.
     *
     * @return true is loading
     */
    public boolean isOlderPageLoading() {
        return olderSubscription != null && !olderSubscription.isUnsubscribed();
    }

    /**
     * load page data.
     *
     * @param loadCache whether load cached data in preferred.
     */
    public void loadFirstPage(boolean loadCache) {
        // Passing true to observeOn delays an error until the values already queued are delivered,
        // so cached data still reaches onFirstPageLoaded when the following request fails.
        loadSubscription = createLoadObservable(loadCache)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), true)
                .subscribe(new PageSubscriber(LoadType.firstPage));
    }

    public void loadOlderPage() {
        olderSubscription = createPageObservable(LoadType.olderPage)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), true)
                .subscribe(new PageSubscriber(LoadType.olderPage));
    }

    /**
     * Holds the last emitted value so onCompleted can hand it to onPageCompleted; it stays null
     * when the stream completes without emitting.
     */
    class PageSubscriber extends rx.Subscriber<T> {
        private LoadType loadType;
        private T lastResult;

        public PageSubscriber(LoadType loadType) {
            this.loadType = loadType;
        }

        @Override
        public void onNext(T result) {
            lastResult = result;

            switch (loadType) {
                case firstPage:
                    onFirstPageLoaded(result);
                    break;
                case olderPage:
                    onOlderPageLoaded(result);
                    break;
                default:
                    // Unreachable with the current two-value LoadType, but a constant added
                    // without a case here would throw.
                    throw new IllegalArgumentException("bad type");
            }

        }

        @Override
        public void onError(Throwable e) {
            // The error is logged here and then passed on together with the load type that failed.
            LogUtils.error(e.getMessage(), e);
            onPageFailed(loadType, e);
        }

        @Override
        public void onCompleted() {
            onPageCompleted(loadType, lastResult);
        }
    }

    public enum LoadType {
        firstPage,
        olderPage,
    }
}
