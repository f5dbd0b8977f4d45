/*
 * Shows a paged list of incubators in a divided vertical list, filled first from the cached first
 * page and then from the remote API. Each page response is unwrapped into a plain list. After
 * every load or error, the loading layout switches between its content, empty and error states.
 */
package com.gardelia.qiaoliantong.ui.service.list;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.data.remote.api.RemoteSyncApi;
import com.gardelia.qiaoliantong.entity.Incubator;
import com.gardelia.qiaoliantong.entity.IncubatorList;
import com.gardelia.qiaoliantong.ui.base.fragment.AdapterListFragment;
import com.gardelia.qiaoliantong.ui.base.fragment.BaseIndexPageFragment;
import com.gardelia.qiaoliantong.ui.service.adapter.IncubatorAdapter;
import com.gardelia.qiaoliantong.utils.ListDividerDecoration;
import com.gardelia.qiaoliantong.utils.ListUtils;
import com.gardelia.qiaoliantong.utils.NetworkUtils;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class IncubatorListFragment extends AdapterListFragment<List<Incubator>, Incubator> {
    IncubatorAdapter incubatorAdapter;


    @Override
    public void onFragmentCreateView(Bundle savedInstanceState) {
        // The adapter is built before the base call, so it already exists if that call reaches
        // setupContent, which attaches it.
        incubatorAdapter = new IncubatorAdapter();
        super.onFragmentCreateView(savedInstanceState);
    }

    @Override
    public void setupContent() {
        getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext()));
        getRecyclerView().addItemDecoration(new ListDividerDecoration(getContext(), R.drawable.common_divider_with_margin, 1, false));
        getRecyclerView().setAdapter(incubatorAdapter);
    }


    @Override
    public void onInitFragmentData() {
        super.onInitFragmentData();
    }



    @Override
    public Observable<List<Incubator>> loadCache() {
        return Observable.create(new Observable.OnSubscribe<List<Incubator>>() {
            @Override
            public void call(Subscriber<? super List<Incubator>> subscriber) {
                // The cache is read under a fixed first-page key, whatever page is current.
                List<Incubator> incubators = Db4oManager.getSession().incubatorListManager.loadIndexData("incubator_first_page_id");
                subscriber.onNext(incubators);
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public Observable<List<Incubator>> requestPage(int pageIndex, int pageCount) {
        // Page indexes start at 0 here and are shifted by one for the API: pageIndex 0 with
        // pageCount 20 asks for page 1 of 20 items.
        return RemoteSyncApi.loadIncubatorList(pageIndex + 1, pageCount).map(new Func1<IncubatorList, List<Incubator>>() {
            @Override
            public List<Incubator> call(IncubatorList incubatorList) {
                // arrayToList turns the response's data array into the list the base class pages
                // with.
                List<Incubator> incubators = ListUtils.arrayToList(incubatorList.getData());
                return incubators;
            }
        });
    }

    @Override
    public void onPageLoaded(BaseIndexPageFragment.LoadType loadType, List<Incubator> data) {
        super.onPageLoaded(loadType, data);
        updateEmptyState();
    }

    @Override
    public void onPageError(BaseIndexPageFragment.LoadType loadType, Throwable e) {
        super.onPageError(loadType, e);
        updateEmptyState();
    }

    private void updateEmptyState() {
        // With nothing loaded, the network state picks the screen: online shows empty, offline
        // shows the error view; one or more loaded items always show content.
        if (getLoadedCount() == 0) {
            if (NetworkUtils.isNetworkAvailable()) {
                getLoadingLayout().showEmpty();
            } else {
                getLoadingLayout().showError();
            }
        } else {
            getLoadingLayout().showContent();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.my_fragment_base_srl_time_line;
    }
}
