/*
 * Shows a list of policy and regulation entries, using BaseRetryLoadNetDataActivity to drive
 * loading. The activity supplies an observable of the locally stored PoliciesRegulations record
 * and one of the server copy, and onDataLoaded places whichever record the base delivers into the
 * adapter. The RecyclerView and adapter are set up in onCreate, so both exist before any data
 * arrives.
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
import com.gardelia.qiaoliantong.entity.PoliciesRegulations;
import com.gardelia.qiaoliantong.ui.base.activity.BaseRetryLoadNetDataActivity;
import com.gardelia.qiaoliantong.ui.service.adapter.PoliciesRegulationsAdapter;
import com.gardelia.qiaoliantong.utils.ListUtils;

import rx.Observable;
import rx.Subscriber;

public class PoliciesRegulationsActivity extends BaseRetryLoadNetDataActivity<PoliciesRegulations> {


    /**
     * Created in initList; onDataLoaded relies on onCreate having run first.
     */
    PoliciesRegulationsAdapter adapter;

    @BindView(R.id.list)
    RecyclerView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qlt_activity_policies_regulations);
        ButterKnife.bind(this);
        initView();
    }


    void initView() {
        // The title is set before the list is built; the list stays empty until onDataLoaded
        // supplies items.
        setCenterTitle(R.string.policies_regulations_title, true);
        initList();
    }

    void initList() {
        adapter = new PoliciesRegulationsAdapter();
        mListView.setLayoutManager(new LinearLayoutManager(this));
        mListView.setAdapter(adapter);
    }


    @Override
    public Observable<PoliciesRegulations> getRefreshObservable() {
        return Observable.create(new Observable.OnSubscribe<PoliciesRegulations>() {
            @Override
            public void call(Subscriber<? super PoliciesRegulations> subscriber) {
                // Emits the single stored record, read synchronously when subscribed.
                subscriber.onNext(Db4oManager.getSession().policiesRegulationsManager.loadSingleton());
            }
        });
    }

    @Override
    public Observable<PoliciesRegulations> getLoadObservable() {
        // The server copy comes straight from RemoteSyncApi, with no mapping in between.
        return RemoteSyncApi.loadPoliciesRegulations();
    }

    @Override
    public void onDataLoaded(PoliciesRegulations data) {
        // Replaces the adapter's items with the record's data array, turned into a list.
        adapter.setItems(ListUtils.arrayToList(data.getData()));
    }
}
