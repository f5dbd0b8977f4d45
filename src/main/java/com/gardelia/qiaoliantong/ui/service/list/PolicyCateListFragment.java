/*
 * Lists the policy categories for one channel of the hosting PolicyQuestionsActivity, reading the
 * cached first page and then remote pages keyed by that channel's id. The channel is picked by the
 * index passed in the arguments, which is read when the content is set up. The list loads at once
 * rather than lazily.
 */
package com.gardelia.qiaoliantong.ui.service.list;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.data.remote.api.RemoteSyncApi;
import com.gardelia.qiaoliantong.entity.PolicyCate;
import com.gardelia.qiaoliantong.entity.PolicyChannel;
import com.gardelia.qiaoliantong.ui.base.fragment.AdapterListFragment;
import com.gardelia.qiaoliantong.ui.service.activity.PolicyQuestionsActivity;
import com.gardelia.qiaoliantong.ui.service.adapter.PolicyCateAdapter;
import com.gardelia.qiaoliantong.utils.ListDividerDecoration;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class PolicyCateListFragment extends AdapterListFragment<List<PolicyCate>, PolicyCate> {

    /**
     * Index into the activity's channels array, read from the policy_question argument in
     * setupContent; it is 0 before that.
     */
    int channelIndex;

    @Override
    public void onFragmentCreateView(Bundle savedInstanceState) {
        super.onFragmentCreateView(savedInstanceState);
    }

    @Override
    public Observable<List<PolicyCate>> loadCache() {
        return Observable.create(new Observable.OnSubscribe<List<PolicyCate>>() {
            @Override
            public void call(Subscriber<? super List<PolicyCate>> subscriber) {
                List<PolicyCate> data = Db4oManager.getSession().policyCateDataFirstPageManager.loadIndexData(getChannelId());
                subscriber.onNext(data);
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public Observable<List<PolicyCate>> requestPage(int pageIndex, int pageCount) {
        // The zero-based pageIndex is sent one higher, and the remote call already yields category
        // lists, so no mapping is needed.
        return RemoteSyncApi.loadPolicyCates(getChannelId(), pageIndex + 1, pageCount);
    }

    @Override
    public void setupContent() {
        channelIndex = getArguments().getInt("policy_question");
        adapter = new PolicyCateAdapter();
        getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext()));
        getRecyclerView().addItemDecoration(new ListDividerDecoration(getContext(), R.drawable.common_divider_with_margin, 1, false));
        getRecyclerView().setAdapter(adapter);
        getRecyclerView().setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
    }


    private String getChannelId() {
        // The cast throws ClassCastException if another activity hosts this fragment, and an index
        // past the end of channels throws ArrayIndexOutOfBoundsException.
        PolicyQuestionsActivity activity = (PolicyQuestionsActivity) getActivity();
        if (activity.channels != null) {
            PolicyChannel channel = activity.channels[channelIndex];
            if (channel != null) {
                return channel.getId();
            }
        }
        // An empty string comes back when the activity has no channels or the entry at the index
        // is null.
        return "";
    }


    @Override
    protected boolean loadLazily() {
        return false;
    }
}
