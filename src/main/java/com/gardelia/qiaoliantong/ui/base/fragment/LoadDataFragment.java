/*
 * Subclasses supply a refresh observable for data already at hand, a load observable for the
 * network, and onDataLoaded to show either result. A non-empty refresh value is shown, then reload
 * replaces any running subscription and maps the network result to the content, empty or error
 * view. Both streams end when the fragment is destroyed, and results arrive on the main thread.
 */
package com.gardelia.qiaoliantong.ui.base.fragment;

import android.os.Bundle;
import android.view.View;

import com.gardelia.qiaoliantong.error.ErrorHandler;
import com.gardelia.qiaoliantong.utils.ValidationUtils;
import com.trello.rxlifecycle.android.FragmentEvent;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The fragment form of BaseRetryLoadNetDataActivity: when first shown it emits the refresh
 * (local) data, then loads the network data; the loading layout shows content, empty or error.
 */
public abstract class LoadDataFragment<T> extends LazyLoadFragment {
    private Subscription subscription;

    @Override
    public void onFragmentCreateView(Bundle savedInstanceState) {
        super.onFragmentCreateView(savedInstanceState);
        getLoadingLayout().setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen goes back to the loading view, then the network load starts again.
                getLoadingLayout().showLoading();
                reload();
            }
        });
    }

    @Override
    public void onInitFragmentData() {
        super.onInitFragmentData();
        // No subscribeOn here, so the refresh observable is subscribed on the calling thread; only
        // its results move to the main thread.
        subscription = createRefreshObservable()
                .compose(this.<T>bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<T>() {
                    @Override
                    public void call(T t) {
                        if (!isEmpty(t)) {
                            getLoadingLayout().showContent();
                            onDataLoaded(t);
                        }
                        // Runs whether or not the value was empty; reload unsubscribes this
                        // refresh stream, so only its first value is used, and a refresh error
                        // starts the network load just the same.
                        reload();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        reload();
                    }
                });
    }

    /**
     * Loads the network data again, dropping a load still running.
     */
    public void reload() {
        // Unsubscribing keeps an older response from reaching onDataLoaded after the new load has
        // started.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        subscription = createLoadObservable()
                .compose(this.<T>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<T>() {
                    @Override
                    public void call(T t) {
                        if (isEmpty(t)) {
                            getLoadingLayout().showEmpty();
                        } else {
                            getLoadingLayout().showContent();
                            onDataLoaded(t);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Data already shown stays; only a screen still loading shows the error.
                        if (getLoadingLayout().getViewType() == 2) {
                            getLoadingLayout().showError();
                        }
                        // Subclasses return false from shouldShowErrorToast to keep the error
                        // silent; onLoadFailed still runs either way.
                        if (shouldShowErrorToast()) {
                            ErrorHandler.handleError(getActivity(), throwable);
                        }
                        onLoadFailed();
                    }
                });
    }

    private boolean isEmpty(T t) {
        // Only null and empty Lists count as empty; any other non-null value, such as a non-List
        // object, counts as content.
        return t == null || (t instanceof List && ValidationUtils.isEmptyList((List) t));
    }

    public abstract Observable<T> createRefreshObservable();

    public abstract Observable<T> createLoadObservable();

    public abstract void onDataLoaded(T t);

    public void onLoadFailed() {
    }

    public boolean shouldShowErrorToast() {
        return true;
    }
}
