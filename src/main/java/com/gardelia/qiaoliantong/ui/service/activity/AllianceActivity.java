/*
 * Shows the entries of a single Alliance record in a vertical RecyclerView. The activity hands its
 * base class two sources: getRefreshObservable reads the locally stored Alliance, and
 * getLoadObservable fetches one remotely. Loaded results come back through onDataLoaded, which
 * turns the record's data array into the adapter's item list. The list and adapter must be set up
 * in onCreate before any result arrives, because onDataLoaded writes straight into the adapter.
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
import com.gardelia.qiaoliantong.entity.Alliance;
import com.gardelia.qiaoliantong.ui.base.activity.BaseRetryLoadNetDataActivity;
import com.gardelia.qiaoliantong.ui.service.adapter.AllianceAdapter;
import com.gardelia.qiaoliantong.utils.ListUtils;

import rx.Observable;
import rx.Subscriber;

public class AllianceActivity extends BaseRetryLoadNetDataActivity<Alliance> {

    @BindView(R.id.list)
    RecyclerView mListView;

    AllianceAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qlt_activity_alliance);
        // Binding runs after setContentView, because it looks up R.id.list in the inflated layout.
        // initViews runs after binding, because initList dereferences mListView.
        ButterKnife.bind(this);

        initViews();
    }

    void initViews() {
        setCenterTitle(R.string.alliance_title, true);

        initList();
    }

    void initList() {
        adapter = new AllianceAdapter();
        mListView.setLayoutManager(new LinearLayoutManager(this));
        mListView.setAdapter(adapter);
    }

    @Override
    public Observable<Alliance> getRefreshObservable() {
        return Observable.create(new Observable.OnSubscribe<Alliance>() {
            @Override
            public void call(Subscriber<? super Alliance> sub) {
                // Reads the stored singleton from the local session instead of the network and
                // emits it as a single item.
                Alliance alliance = Db4oManager.getSession().allianceManager.loadSingleton();
                sub.onNext(alliance);
            }
        });
    }

    @Override
    public Observable<Alliance> getLoadObservable() {
        return RemoteSyncApi.loadAlliance();
    }

    @Override
    public void onDataLoaded(Alliance result) {
        // Converts the alliance's data array into a list, which is the form the adapter's setItems
        // takes.
        adapter.setItems(ListUtils.arrayToList(result.getData()));
    }
}
