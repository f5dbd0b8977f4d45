package com.gardelia.qiaoliantong.ui.base.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.gardelia.qiaoliantong.error.ErrorHandler;
import com.gardelia.qiaoliantong.utils.ValidationUtils;
import com.trello.rxlifecycle.android.ActivityEvent;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * @description: use LoadingLayout.
 */
public abstract class BaseRetryLoadNetDataActivity<T> extends BaseLoadingLayoutActivity {
    Subscription loadSubscription, dataSubscription;

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate, so subclasses have set their content view before the loading layout
        // is looked up.
        setupRetry();
    }

    /**
     * @description: init retry call
     */
    public void setupRetry() {
        getLoadingLayout().setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getLoadingLayout().showLoading();
                loadData();
            }
        });

        if (shouldRefreshOnCreate()) {
            refreshData();
        } else {
            getLoadingLayout().showLoading();
            loadData();
        }
    }

    /**
     * @description: load data.
     */
    public void loadData() {
        // A new load cancels a refresh still in flight as well as an earlier load.
        if (loadSubscription != null && !loadSubscription.isUnsubscribed()) {
            loadSubscription.unsubscribe();
        }

        if (dataSubscription != null && !dataSubscription.isUnsubscribed()) {
            dataSubscription.unsubscribe();
        }

        dataSubscription = getLoadObservable()
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<T>() {
                    @Override
                    public void call(T t) {
                        // A null result or an empty list counts as empty content.
                        if (t == null || (t instanceof List && ValidationUtils.isEmptyList((List) t))) {
                            // If the empty view is turned off, the layout stays in whatever state
                            // it was in, usually loading.
                            if (shouldShowEmptyView()) {
                                getLoadingLayout().showEmpty();
                            }
                        } else {
                            getLoadingLayout().showContent();
                            onDataLoaded(t);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        int state = getLoadingLayout().getViewType();
                        // The error view replaces only view type 2; other states stay as they are.
                        if(state == 2){
                            getLoadingLayout().showError();
                        }
                        if (shouldShowErrorToast()) {
                            // default handler
                            ErrorHandler.handleError(BaseRetryLoadNetDataActivity.this, throwable);
                        }
                        onLoadFailed();
                    }
                });
    }

    /**
     * @return when false, loadData() is called after the refreshed result arrives.
     * @description: when true, loadData() is not called, and an empty refreshed result shows the empty view.
     */
    protected boolean shouldReloadOnRefresh() {
        return false;
    }

    /**
     * @return whether show empty view when content is empty.
     * @description: when shouldShowEmptyView = true, when content is empty, empty view will show.
     * @description: when shouldShowEmptyView = false, when content is empty, will keep loading and never shows empty view.
     */
    protected boolean shouldShowEmptyView() {
        return true;
    }

    /**
     * @return when true, start with refreshData(); when false, show loading and call loadData().
     */
    protected boolean shouldRefreshOnCreate() {
        return true;
    }

    /**
     * @description: loads the refresh observable, then calls loadData() unless shouldReloadOnRefresh() is true.
     */
    public void refreshData() {
        // Unlike loadData, no subscribeOn is set, so the refresh observable runs on the caller's
        // thread unless it picks its own scheduler.
        loadSubscription = getRefreshObservable()
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<T>() {
                    @Override
                    public void call(T t) {
                        boolean contentEmpty = false;
                        if ((t == null) || (t instanceof List && ValidationUtils.isEmptyList((List) t))) {
                            contentEmpty = true;
                            // An empty refresh keeps the loading view so loadData can decide what
                            // comes next.
                            getLoadingLayout().showLoading();
                        } else {
                            getLoadingLayout().showContent();
                            onDataLoaded(t);
                        }
                        // By default every refresh result is followed by a network load.
                        if (!shouldReloadOnRefresh()) {
                            loadData();
                        } else if (contentEmpty) {
                            if (shouldShowEmptyView()) {
                                getLoadingLayout().showEmpty();
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Refresh errors go neither to ErrorHandler nor to onLoadFailed.
                        int state = getLoadingLayout().getViewType();
                        if(state == 2){
                            getLoadingLayout().showError();
                        }
                        if (!shouldReloadOnRefresh()) {
                            loadData();
                        }
                    }
                });
    }


    /**
     * @description: when data loaded successfully with non-empty.
     */
    public abstract void onDataLoaded(T t);

    /**
     * @description: called when loadData() fails.
     */
    public void onLoadFailed() {

    }

    /**
     * @return whether errors from loadData() are passed to ErrorHandler, true by default.
     */
    public boolean shouldShowErrorToast() {
        return true;
    }

    /**
     * @return observable loaded by loadData().
     */
    public abstract Observable<T> getLoadObservable();

    /**
     * @return observable loaded by refreshData().
     */
    public abstract Observable<T> getRefreshObservable();
}
