/*
 * Shows one news channel's articles in a paged timeline. The channel is chosen by position:
 * channelIndex comes from the "index" argument or from saved state, and is looked up in the parent
 * NewsFragment's channels array. That gives the id used both for the local cache and for
 * RemoteSyncApi requests. Pages hold 20 items and are requested with the last shown item's time as
 * the cursor; a zero cursor marks a first-page load. Results reach the adapter through
 * onFirstData and onOlderData. A user-change broadcast or a stale return to view reloads
 * the channel from scratch.
 */
package com.gardelia.qiaoliantong.ui.home.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.data.remote.api.RemoteSyncApi;
import com.gardelia.qiaoliantong.entity.NewsChannel;
import com.gardelia.qiaoliantong.entity.OaManageNews;
import com.gardelia.qiaoliantong.ui.base.fragment.AdapterTimelineFragment;
import com.gardelia.qiaoliantong.ui.home.adapter.OaManageNewsListAdapter;
import com.gardelia.qiaoliantong.utils.ListDividerDecoration;
import com.gardelia.qiaoliantong.utils.StringUtils;
import com.gardelia.qiaoliantong.utils.ValidationUtils;

import java.util.List;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * 首页—根据目录id, 显示某个频道的新闻列表
 */
public class IndexedFragment extends AdapterTimelineFragment<List<OaManageNews>, OaManageNews> {

    OaManageNewsListAdapter adapter;
    /**
     * Size of the latest refreshed list. loadLazily reports it, and a value of 0 makes
     * onRefreshData hide the list behind the empty state.
     */
    int totalCount;
    int channelIndex;
    private static final String CHANNEL_INDEX = "state_channel_index";
    long lastRefreshTime;

    @Override
    public void onFirstData(List<OaManageNews> object) {

        // The cast relies on the refresh result being a List<OaManageNews>.
        onRefreshData((List<OaManageNews>) object);

    }

    @Override
    public void onOlderData(List<OaManageNews> object) {
        onLoadMoreData((List<OaManageNews>) object);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            // Restores the index saved in onSaveInstanceState, so the same channel is shown after
            // the fragment is recreated.
            channelIndex = savedInstanceState.getInt(CHANNEL_INDEX, -1);
        }

        // The adapter is created and attached before the base class's own onActivityCreated runs.
        initAdapter();

        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(CHANNEL_INDEX, channelIndex);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onFragmentResume(int type) {
        super.onFragmentResume(type);
        switch (type) {
            case 0:
            case 1:
                // reload once the data is at least 30 minutes old
                if (lastRefreshTime != 0 && System.currentTimeMillis() - lastRefreshTime >= 1800000L) {
                    refresh(true);

                }
                break;
        }
    }

    private String getSelectedChannelId() {
        // The parent fragment must be a NewsFragment, or this cast throws. The method returns null
        // when channels are not loaded yet or the index is past the end, for example index 3 with
        // three channels.
        NewsChannel[] channels = ((NewsFragment) getParentFragment()).channels;
        if (channels != null && channelIndex < channels.length) {
            return channels[channelIndex].getId();
        }
        return null;
    }

    @Override
    public int getPageSize() {
        return 20;
    }

    @Override
    public boolean shouldShowError() {
        return false;
    }

    @Override
    public int loadLazily() {
        // Returns the item count from the latest refresh, not a flag; onRefreshData treats 0 as an
        // empty channel.
        return totalCount;
    }

    @Override
    public void loadData() {

        // The "index" argument is the channel's position in the parent's channels array.
        channelIndex = getArguments().getInt("index");
        initAdapter();

        getRvView().setLayoutManager(new LinearLayoutManager(getActivity()));
        getRvView().addItemDecoration(new ListDividerDecoration(getActivity(), R.drawable.common_divider_with_margin, 1, false));
    }

    private void initAdapter() {
        // Both loadData and onActivityCreated call this method. The null check means only the
        // first call creates and attaches an adapter.
        registerReceiver(new String[]{"com.gardelia.qiaoliantong.CHANGE_USER_REFRESH"});
        if (adapter == null) {
            adapter = new OaManageNewsListAdapter();
            getRvView().setAdapter(adapter);
        }
    }

    @Override
    public Observable<List<OaManageNews>> loadCache() {
        return Observable.<List<OaManageNews>>create(subscriber -> {
            // The cache is keyed by the selected channel id, which is null while the parent has no
            // channels for this index.
            subscriber.onNext(Db4oManager.getSession().channelFirstPageManager.loadIndexData(getSelectedChannelId()));
            subscriber.onCompleted();
        }).subscribeOn(Schedulers.io());

    }

    @Override
    public Observable<List<OaManageNews>> requestPage(long lastSortedTime, long lastPublishedTime) {
        // Both cursors at 0 means the first page. Only first-page requests stamp lastRefreshTime,
        // so loading more pages does not postpone the staleness reload.
        if (lastSortedTime == 0 && lastPublishedTime == 0) {
            lastRefreshTime = System.currentTimeMillis();
        }
        return RemoteSyncApi.loadOaManageNews(getSelectedChannelId(), lastSortedTime, lastPublishedTime, getPageSize())
                .subscribeOn(Schedulers.io());

    }

    @Override
    public boolean isIncremental() {
        return false;
    }

    @Override
    public long getOldestCursor() {
        OaManageNews item = adapter.getLastItem();
        if (ValidationUtils.isEmptyObject(item)) {
            return 0;
        }
        // A sort time of 0 falls back to the publish time; for example, sortTime 0 and
        // publishedTime 1500 gives 1500. With no last item the cursor is 0, which loadPage treats
        // as a first page.
        return item.getSortTime() == 0 ? item.getPublishedTime() : item.getSortTime();

    }

    public void onRefreshData(List<OaManageNews> data) {

        // totalCount is updated before the check below, so loadLazily reflects this refresh.
        totalCount = getItems(data).size();
        adapter.setNewsList(getItems(data));

        // An empty refresh hides the list and shows the empty state. A later non-empty refresh
        // makes the list visible again.
        if(loadLazily() == 0){
            getRvView().setVisibility(View.GONE);
            getLoadingLayout().showEmpty();

        }else{
            if(getRvView().getVisibility() == View.GONE){
                getRvView().setVisibility(View.VISIBLE);
            }

        }
    }

    public void onLoadMoreData(List<OaManageNews> data) {

        // keep at most one page, dropping the surplus from the front
        int trimCount = data.size() - getPageSize();
        if (trimCount > 0) {
            for (int i = 0; i < trimCount; i++) {
                data.remove(0);
            }

        }

        // This calls the base implementation directly; calling this class's own onOlderData
        // would loop back into onLoadMoreData.
        super.onOlderData(data);

    }

    @Override
    protected void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        if (StringUtils.isBlank(intent.getAction())) {
            return;
        } else if (intent.getAction().equals("com.gardelia.qiaoliantong.CHANGE_USER_REFRESH")) {
            refresh(false);
        }
    }
}
