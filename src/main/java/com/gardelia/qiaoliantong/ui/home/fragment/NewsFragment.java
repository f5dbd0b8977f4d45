/*
 * Shows news channels as a row of tabs above a pager, one page per channel, taking the channel
 * list from a locally stored singleton on refresh and from the server on load. Each result goes to
 * onDataLoaded, which compares it with the channels shown, copies it, rebuilds the tabs,
 * re-attaches the pager adapter when the channel count changed, and refreshes the current page
 * when its channel id changed. The channel array survives recreation through the saved state. On
 * creation a popup appears if the current time is inside its window.
 */
package com.gardelia.qiaoliantong.ui.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.bll.entitymanager.NewsChannelManager;
import com.gardelia.qiaoliantong.data.remote.api.RemoteSyncApi;
import com.gardelia.qiaoliantong.entity.NewsChannel;
import com.gardelia.qiaoliantong.entity.NewsChannelData;
import com.gardelia.qiaoliantong.ui.base.fragment.LoadDataFragment;
import com.gardelia.qiaoliantong.ui.home.adapter.IndexedPagerAdapter;
import com.gardelia.qiaoliantong.ui.home.dialog.AnniversaryDialog;
import com.gardelia.qiaoliantong.ui.org.activity.SearchInformationActivity;
import com.gardelia.qiaoliantong.utils.DensityUtils;
import com.gardelia.qiaoliantong.widget.PagerSlidingTabStrip;
import com.trello.rxlifecycle.android.FragmentEvent;

import rx.Observable;

public class NewsFragment extends LoadDataFragment<NewsChannelData> {
    private Unbinder unbinder;
    private IndexedPagerAdapter pagerAdapter;
    /**
     * Null until the first data arrives or saved state restores it; updateTabs does nothing while
     * it is null.
     */
    public NewsChannel[] channels;
    @BindView(R.id.vpView)
    ViewPager mVpView;
    @BindView(R.id.strip)
    PagerSlidingTabStrip mStrip;
    @BindView(R.id.llHomeTabContains)
    LinearLayout mLlHomeTabContains;

    NewsChannelManager channelManager = new NewsChannelManager();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showAnniversaryDialog();
    }

    @Override
    public void onFragmentCreateView(Bundle savedInstanceState) {
        super.onFragmentCreateView(savedInstanceState);
        setContentLayout(R.layout.qlt_fragment_news);
        unbinder = ButterKnife.bind(this, contentContainer);
        contentContainer.findViewById(R.id.newsSearchTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SearchInformationActivity.class));
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored under state_channel_array and read back in onActivityCreated, so the channels are
        // known again after recreation.
        outState.putSerializable("state_channel_array", channels);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restored before the super call, so the field is already set while the superclass
            // handles activity creation.
            channels = (NewsChannel[]) savedInstanceState.getSerializable("state_channel_array");
        }

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onInitFragmentData() {
        super.onInitFragmentData();
        initPagerAdapter();
    }

    private void initPagerAdapter() {
        // Created on data initialisation and attached to the pager only in updateTabs, which calls
        // setPageCount on it, so data must not be delivered before onInitFragmentData.
        pagerAdapter = new IndexedPagerAdapter(getChildFragmentManager());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public Observable<NewsChannelData> createRefreshObservable() {
        // Wraps the stored channel data, which is read at once when the observable is created, not
        // when it is subscribed.
        return Observable.just(channelManager.loadSingleton());
    }

    @Override
    public Observable<NewsChannelData> createLoadObservable() {
        // The request stops delivering once the fragment detaches.
        return RemoteSyncApi.loadNewsChannel()
                .compose(this.<NewsChannelData>bindUntilEvent(FragmentEvent.DETACH));

    }

    @Override
    public void onDataLoaded(NewsChannelData data) {
        boolean needNotifyPagerAdapter= false;
        boolean needRefreshCurrentPager= false;
        // A comparison needs both the old and the new array; with no previous channels neither
        // flag is set. Example: 5 channels shown with page 2 current, and new data has 6 channels
        // with a different id at index 2, so both flags become true.
        if(channels != null && data.getData() != null) {
            if(mVpView.getCurrentItem() < channels.length && mVpView.getCurrentItem() < data.getData().length) {
                NewsChannel currentChannel = channels[mVpView.getCurrentItem()];
                NewsChannel sameChannel = data.getData()[mVpView.getCurrentItem()];
                if (!currentChannel.getId().equals(sameChannel.getId())) {
                    needRefreshCurrentPager = true;
                }
            }
            if(data.getData().length != channels.length){
                needNotifyPagerAdapter = true;
            }
        }
        // A null channel array keeps the channels already shown.
        if (data.getData() != null) {
            // A copy is kept so later changes to the loaded array do not alter the channels shown;
            // the copy is shallow and shares the NewsChannel objects.
            this.channels = data.getData().clone();
        }

        updateTabs(needNotifyPagerAdapter);

        if(needRefreshCurrentPager){
            refreshCurrentPage();
        }
    }

    @Override
    public void onLoadFailed() {
    }

    private void updateTabs(boolean needNotifyPagerAdapter) {
        if (channels != null) {
            buildTabs(channels);

            // 更新新闻分类列表
            pagerAdapter.setPageCount(channels.length);
            // Setting the adapter again makes the pager rebuild its pages after the count changed;
            // otherwise the existing adapter stays with its new page count.
            if(mVpView.getAdapter() == null || needNotifyPagerAdapter) {
                mVpView.setAdapter(pagerAdapter);
            }
            mStrip.setViewPager(mVpView);
            // The offscreen limit equals the channel count, so every channel page stays alive once
            // created.
            mVpView.setOffscreenPageLimit(channels.length);

            getLoadingLayout().showContent();
        }
    }

    private void buildTabs(NewsChannel[] data) {
        mLlHomeTabContains.removeAllViews();

        int displayWidth = DensityUtils.getScreenWidth(getActivity());
        // More than four tabs get 22% of the screen width each, otherwise 25%; on a 1080-pixel
        // screen that is 237 or 270 pixels. One LayoutParams object is shared by all tabs.
        int tabWidth = data.length > 4 ? (int) (displayWidth * 0.22) : (int) (displayWidth * 0.25);

        LinearLayout.LayoutParams w = new LinearLayout.LayoutParams(tabWidth, LinearLayout.LayoutParams.MATCH_PARENT);

        for (NewsChannel channel : data) {
            View tabView = LayoutInflater.from(getActivity()).inflate(R.layout.my_view_home_tab, null);
            TextView tabTextView = tabView.findViewById(R.id.tvNewsRecommend);
            tabTextView.setLayoutParams(w);
            tabTextView.setText(channel.getName());
            mLlHomeTabContains.addView(tabView);
        }
    }

    private void refreshCurrentPage() {
        // Finds the current page fragment by the tag built from the pager id and position; if that
        // page has not been created, nothing is refreshed.
        Fragment currentFragment = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vpView + ":" + mVpView.getCurrentItem());
        if(currentFragment != null){
            ((IndexedFragment)currentFragment).refresh(true);
        }
    }
    private void showAnniversaryDialog() {
        // Outside the window this returns without showing anything; since it runs from onCreate,
        // the popup appears on each creation of this fragment inside the window.
        if(!AnniversaryDialog.isAnniversaryPeriod()){
            return;
        }
        new AnniversaryDialog(getContext()).show();
    }
}
