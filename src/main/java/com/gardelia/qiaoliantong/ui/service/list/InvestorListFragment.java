/*
 * Lists investors page by page, first from the cached first page on an IO thread and then from the
 * remote API, and opens a conversation when one is tapped. A tap stores the investor's uid and
 * runs the login check; once that check reports back, the user info is fetched and the screen is
 * chosen: chat for a friend, the user profile otherwise. The stored uid is the state shared across
 * these steps, and it is saved in the instance state so it survives recreation. After every page
 * load or error, the loading layout shows content, empty or error.
 */
package com.gardelia.qiaoliantong.ui.service.list;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.bll.entitymanager.ChatManager;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.data.remote.api.RemoteSyncApi;
import com.gardelia.qiaoliantong.entity.Investor;
import com.gardelia.qiaoliantong.entity.InvestorList;
import com.gardelia.qiaoliantong.entity.User;
import com.gardelia.qiaoliantong.ui.base.adapter.FilterableRecyclerAdapter;
import com.gardelia.qiaoliantong.ui.base.fragment.AdapterListFragment;
import com.gardelia.qiaoliantong.ui.base.fragment.BaseIndexPageFragment;
import com.gardelia.qiaoliantong.ui.chat.activity.ChatActivity;
import com.gardelia.qiaoliantong.ui.chat.activity.ConversationActivity;
import com.gardelia.qiaoliantong.ui.friend.activity.UserProfileActivity;
import com.gardelia.qiaoliantong.ui.service.adapter.InvestorAdapter;
import com.gardelia.qiaoliantong.utils.ListDividerDecoration;
import com.gardelia.qiaoliantong.utils.ListUtils;
import com.gardelia.qiaoliantong.utils.NetworkUtils;
import com.gardelia.qiaoliantong.utils.ToastUtils;
import com.trello.rxlifecycle.android.FragmentEvent;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class InvestorListFragment extends AdapterListFragment<List<Investor>, Investor> implements FilterableRecyclerAdapter.OnItemClickListener {

    private InvestorAdapter investorAdapter;
    /**
     * Uid of the investor tapped last; it is 0 until a tap or a restore, and requestUserThenChat
     * and openChat read it.
     */
    private int investorUid;


    @Override
    public void onFragmentCreateView(Bundle savedInstanceState) {
        investorAdapter = new InvestorAdapter();
        // The uid is restored only if none is set yet, so a value this instance already holds is
        // not replaced.
        if (investorUid == 0 && savedInstanceState != null) {
            investorUid = savedInstanceState.getInt("other");
        }
        super.onFragmentCreateView(savedInstanceState);
    }

    @Override
    public void setupContent() {
        getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext()));
        getRecyclerView().addItemDecoration(new ListDividerDecoration(getContext(), R.drawable.common_divider_with_margin, 1, false));
        getRecyclerView().setAdapter(investorAdapter);
        investorAdapter.setOnItemClickListener(this);
    }

    @Override
    public Observable<List<Investor>> loadCache() {
        return Observable.create(new Observable.OnSubscribe<List<Investor>>() {
            @Override
            public void call(Subscriber<? super List<Investor>> subscriber) {
                List<Investor> investors = Db4oManager.getSession().investorListManager.loadIndexData("investor_first_page_id");
                subscriber.onNext(investors);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<List<Investor>> requestPage(int pageIndex, int pageCount) {
        // pageIndex is zero-based here, and the API receives pageIndex + 1.
        return RemoteSyncApi.loadInvestorList(pageIndex + 1, pageCount)
                .subscribeOn(Schedulers.io())
                .map(new Func1<InvestorList, List<Investor>>() {
                    @Override
                    public List<Investor> call(InvestorList investorList) {
                        List<Investor> investors = ListUtils.arrayToList(investorList.getData());
                        return investors;
                    }
                });
    }

    @Override
    public void onPageLoaded(BaseIndexPageFragment.LoadType loadType, List<Investor> data) {
        super.onPageLoaded(loadType, data);
        updateEmptyState();
    }

    @Override
    public void onPageError(BaseIndexPageFragment.LoadType loadType, Throwable e) {
        super.onPageError(loadType, e);
        updateEmptyState();
    }

    private void updateEmptyState() {
        // Example: zero items while offline shows the error view rather than the empty one.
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
    public void onItemClick(View view, int position) {
        Investor investor = investorAdapter.getItem(position);
        investorUid = investor.getUid();
        // The last argument matches the request code checked in onActivityResult, which reruns the
        // same check when that result comes back.
        checkLoginAndRun(true, 9, 156);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved under the same "other" key that onFragmentCreateView reads back.
        outState.putInt("other", investorUid);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onAutoLoginChecked(boolean isLogin, int returnState) {
        super.onAutoLoginChecked(isLogin, returnState);
        // Continues the tap flow begun in onItemClick, using the stored uid.
        requestUserThenChat();
    }

    private void requestUserThenChat() {
        startProgress(R.string.common_waiting);
        RemoteSyncApi.loadUserInfo(investorUid)
                .compose(bindUntilEvent(FragmentEvent.DETACH))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<User>() {
                    @Override
                    public void call(User user) {
                        // The fetched User serves only as a gate; openChat works from investorUid.
                        openChat();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtils.showToast(getActivity(), R.string.common_network_errors);
                        // Both paths close the progress shown at the start: this one on error,
                        // openChat on success.
                        stopProgress();
                    }
                });
    }

    private void openChat() {
        Intent intent = new Intent();
        Bundle args = new Bundle();
        // Friends open ChatActivity with the uid as a string and a ConversationActivity intent
        // nested in the extras; anyone else opens UserProfileActivity with the uid as an int under
        // user_id.
        if (ChatManager.isFriend(String.valueOf(investorUid))) {
            args.putString("other", String.valueOf(investorUid));
            Intent targetIntent = new Intent(getActivity(), ConversationActivity.class);
            args.putParcelable("target_intent", targetIntent);
            intent.setClass(getActivity(), ChatActivity.class);
        } else {
            args.putInt("user_id", investorUid);
            intent.setClass(getActivity(), UserProfileActivity.class);
        }
        intent.putExtras(args);
        stopProgress();
        getActivity().startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code for 156 reruns the login check, including a cancelled one.
        if (requestCode == 156) {
            checkLoginAndRun(true, 9, 156);
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.my_fragment_base_srl_time_line;
    }
}
