/*
 * Pages through member records for one of three categories chosen by the "index" extra: 0, 1, or
 * any other value. loadCachedData emits the stored first page for that category, loadPage fetches
 * later pages from the server 10 at a time, and onPageCompleted switches between the content and
 * empty views. Category 0 uses CommissionLeaderAdapter on a white background with dividers; the
 * other categories use LawyerAdapter with listType as its mode.
 */
package com.gardelia.qiaoliantong.ui.service.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.data.remote.api.RemoteSyncApi;
import com.gardelia.qiaoliantong.entity.Member;
import com.gardelia.qiaoliantong.entity.MemberLeader;
import com.gardelia.qiaoliantong.ui.base.activity.AdvancedSrlIndexPageActivity;
import com.gardelia.qiaoliantong.ui.base.activity.BaseIndexPageActivity;
import com.gardelia.qiaoliantong.ui.service.adapter.CommissionLeaderAdapter;
import com.gardelia.qiaoliantong.ui.service.adapter.LawyerAdapter;
import com.gardelia.qiaoliantong.utils.ListDividerDecoration;
import com.gardelia.qiaoliantong.utils.ListUtils;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class LawyerMembersActivity extends AdvancedSrlIndexPageActivity<List<MemberLeader>, MemberLeader> {



    /**
     * -1 when the extra is absent, which takes the last branch everywhere: overseas title,
     * ABROAD_FIRST_PAGE_ID, and -1 passed to loadMembers and setMode.
     */
    int listType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so listType is already set if the base onCreate reaches
        // initAdapter or the load methods.
        listType = getIntent().getIntExtra("index", -1);
        super.onCreate(savedInstanceState);
        if (listType == 0) {
            setCenterTitle(R.string.commission_leader, true);
        } else if (listType == 1) {
            setCenterTitle(R.string.domestic_lawyer, true);
        } else {
            setCenterTitle(R.string.overseas_lawyer, true);
        }
    }


    @Override
    public Observable<List<MemberLeader>> loadCachedData() {
        return Observable.create(new Observable.OnSubscribe<List<MemberLeader>>() {
            @Override
            public void call(Subscriber<? super List<MemberLeader>> subscriber) {

                // Each category has its own stored first-page id, so switching categories never
                // shows another category's cache.
                String id;
                if (listType == 0) {
                    id = Member.LEADER_FIRST_PAGE_ID;
                } else if (listType == 1) {
                    id = Member.HOME_FIRST_PAGE_ID;
                } else {
                    id = Member.ABROAD_FIRST_PAGE_ID;
                }

                // Emits the stored list once, synchronously when subscribed, and then completes.
                subscriber.onNext(Db4oManager.getSession().memberManager.loadIndexData(id));
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public Observable<List<MemberLeader>> loadPage(final int pageIndex, int pageSize) {
        // The base counts pages from 0 and the server from 1, so pageIndex 0 requests page 1.
        return RemoteSyncApi.loadMembers(listType, pageIndex + 1, pageSize)
                .map(new Func1<Member, List<MemberLeader>>() {
                    @Override
                    public List<MemberLeader> call(Member member) {
                        // The response's data array is turned into a list for the adapter.
                        return ListUtils.arrayToList(member.getData());
                    }
                });
    }

    @Override
    public void initAdapter() {
        getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        if (listType == 0) {
            // Only the leader list gets dividers and a white root background.
            getRecyclerView().addItemDecoration(new ListDividerDecoration(this, R.drawable.white_cursor, 1, false));
            rootView.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
            getRecyclerView().setAdapter(new CommissionLeaderAdapter());
        } else {
            LawyerAdapter adapter = new LawyerAdapter();
            adapter.setMode(listType);
            getRecyclerView().setAdapter(adapter);
        }
    }

    @Override
    public void onPageCompleted(BaseIndexPageActivity.LoadType loadType, List<MemberLeader> observable) {
        super.onPageCompleted(loadType, observable);
        // Checks the adapter's total count rather than this page, so an empty later page keeps the
        // earlier items showing.
        if (adapter.getItemCount() > 0) {
            getLoadingLayout().showContent();
        } else {
            getLoadingLayout().showEmpty();
        }
    }

    @Override
    public int getPageSize() {
        // Ten items per page, passed to loadPage as pageSize.
        return 10;
    }

}
