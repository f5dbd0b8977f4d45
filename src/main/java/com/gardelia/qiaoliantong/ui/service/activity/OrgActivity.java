/*
 * Shows a list of organization entries, using BaseRetryLoadNetDataActivity to drive loading. The
 * activity supplies an observable of the locally stored Org and an observable of the server copy,
 * and onDataLoaded places whichever Org the base delivers into the adapter. The list and adapter
 * are built in onCreate, before any data arrives.
 */
package com.gardelia.qiaoliantong.ui.service.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.data.remote.api.RemoteSyncApi;
import com.gardelia.qiaoliantong.entity.Org;
import com.gardelia.qiaoliantong.ui.base.activity.BaseRetryLoadNetDataActivity;
import com.gardelia.qiaoliantong.ui.service.adapter.CountryAllianceAdapter;
import com.gardelia.qiaoliantong.utils.ListUtils;

import rx.Observable;
import rx.Subscriber;

public class OrgActivity extends BaseRetryLoadNetDataActivity<Org> {



    /**
     * Created in initList, so onDataLoaded depends on onCreate having run.
     */
    CountryAllianceAdapter adapter;

    @BindView(R.id.list)
    RecyclerView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qlt_activity_org);
        ButterKnife.bind(this);
        initView();
    }

    void initView() {
        setCenterTitle(R.string.org_title, true);
        initList();
    }

    void initList() {
        adapter = new CountryAllianceAdapter();
        mListView.setLayoutManager(new LinearLayoutManager(this));
        mListView.setAdapter(adapter);
    }

    @Override
    public Observable<Org> getRefreshObservable() {
        return Observable.create(new Observable.OnSubscribe<Org>() {
            @Override
            public void call(Subscriber<? super Org> subscriber) {
                // Emits the single stored Org, read synchronously when subscribed.
                subscriber.onNext(Db4oManager.getSession().countryOrgManager.loadSingleton());
            }
        });
    }

    @Override
    public Observable<Org> getLoadObservable() {
        // The server copy comes straight from RemoteSyncApi, with no mapping in between.
        return RemoteSyncApi.loadCountryOrg();
    }

    @Override
    public void onDataLoaded(Org data) {
        // Replaces the adapter's items with the record's data array, turned into a list.
        adapter.setItems(ListUtils.arrayToList(data.getData()));
    }
}
