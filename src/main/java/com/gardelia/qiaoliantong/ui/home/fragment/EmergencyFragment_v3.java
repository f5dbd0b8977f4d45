/*
 * Builds a service screen with a tab pager of service lists, an auto-looping banner carousel with
 * a page indicator, and four shortcuts that open service activities. Views are bound on creation
 * and the pager, tabs, carousel and indicator are wired in loadLazily. Data initialisation then
 * shows the banners stored locally and requests fresh ones from the server, whose result replaces
 * them. Resume restarts the carousel loop and pause stops it; destroying the view releases the
 * bindings.
 */
package com.gardelia.qiaoliantong.ui.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.data.remote.api.RemoteSyncApi;
import com.gardelia.qiaoliantong.entity.ServiceBanner;
import com.gardelia.qiaoliantong.ui.base.fragment.LazyLoadFragment;
import com.gardelia.qiaoliantong.ui.home.adapter.ServiceBannerBinder;
import com.gardelia.qiaoliantong.ui.service.activity.AllianceActivity;
import com.gardelia.qiaoliantong.ui.service.activity.LegalServicesActivity;
import com.gardelia.qiaoliantong.ui.service.activity.OrgActivity;
import com.gardelia.qiaoliantong.ui.service.activity.PoliciesRegulationsActivity;
import com.gardelia.qiaoliantong.ui.service.adapter.ServiceTabPagerAdapter;
import com.gardelia.qiaoliantong.ui.service.correlate.ServiceTabCustomizer;
import com.gardelia.qiaoliantong.ui.service.list.InvestorListFragment;
import com.gardelia.qiaoliantong.utils.RxUtils;
import com.gardelia.qiaoliantong.widget.SimpleIndicatorView;
import com.gardelia.qiaoliantong.widget.loopvp.LoopViewPager;
import com.trello.rxlifecycle.android.FragmentEvent;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class EmergencyFragment_v3 extends LazyLoadFragment {
    @BindView(R.id.tlServiceTab)
    TabLayout mTlServiceTab;
    @BindView(R.id.vpView)
    ViewPager mVpView;
    @BindView(R.id.lvpRoasting)
    LoopViewPager mLvpRoasting;
    @BindView(R.id.sivIndicator)
    SimpleIndicatorView mSivIndicator;
    private ServiceBannerBinder bannerAdapter;
    private Unbinder unbinder;

    @Override
    public void onFragmentCreateView(Bundle savedInstanceState) {
        super.onFragmentCreateView(savedInstanceState);
        setContentLayout(R.layout.qlt_fragment_emergency_v3);
        // Binding must come before loadLazily, which uses the bound views.
        unbinder = ButterKnife.bind(this, contentContainer);
        loadLazily();
    }

    @Override
    public void onFragmentResume(int dataRefreshMode) {
        super.onFragmentResume(dataRefreshMode);
        // Only refresh mode 0 requests banners again; other modes just resume the loop.
        if (dataRefreshMode == 0) {
            loadServiceBanners();
        }
        // Pairs with pauseLoop in onFragmentPause, so the carousel does not advance while the
        // fragment is paused.
        mLvpRoasting.resumeLoop();
    }

    @Override
    public void onFragmentPause(int dataRefreshMode) {
        super.onFragmentPause(dataRefreshMode);
        mLvpRoasting.pauseLoop();
    }

    @Override
    public void onInitFragmentData() {
        super.onInitFragmentData();
        // Stored banners are shown first so the carousel has content before the remote request
        // returns.
        loadBanners();
        loadServiceBanners();
    }

    private void loadLazily() {
        mVpView.setAdapter(new ServiceTabPagerAdapter(getChildFragmentManager()));
        // setupWithViewPager creates one tab per adapter page, so the tabs already exist when the
        // customizer receives the tab layout.
        mTlServiceTab.setupWithViewPager(mVpView);
        new ServiceTabCustomizer(getContext(), mTlServiceTab);

        bannerAdapter = new ServiceBannerBinder();
        mLvpRoasting.setAdapter(bannerAdapter);
        // Guards against starting a loop that is already running.
        if (!mLvpRoasting.isLooping()) {
            mLvpRoasting.startLoop();
        }

        // The indicator is attached after the adapter is set, so it follows the carousel's pages.
        mSivIndicator.setViewPager(mLvpRoasting);

        // Content is shown at once; the banners fill in asynchronously.
        getLoadingLayout().showContent();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the bound view fields and click listeners, so the views must not be
        // used after this.
        unbinder.unbind();
    }

    private void loadBanners() {
        // Reads whatever banners serviceBannerManager has already stored.
        List<ServiceBanner> bannerList = Db4oManager.getSession().serviceBannerManager.loadAll();
        bannerAdapter.setBanners(bannerList);
    }

    private void loadServiceBanners() {
        // The request runs on the IO scheduler, delivers on the main thread and is unsubscribed
        // once the fragment detaches, so no result reaches a detached fragment; failures go to the
        // shared error action and leave the current banners in place.
        RemoteSyncApi.loadServiceBanners()
                .compose(this.<List<ServiceBanner>>bindUntilEvent(FragmentEvent.DETACH))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<ServiceBanner>>() {
                    @Override
                    public void call(List<ServiceBanner> serviceBanners) {
                        applyBanners(serviceBanners);
                    }

                    private void applyBanners(List<ServiceBanner> serviceBanners) {
                        bannerAdapter.setBanners(serviceBanners);

                    }
                }, RxUtils.ERROR_ACTION);
    }

    @OnClick(R.id.llAlliance)
    void allianceContainerClick() {
        Intent allianceIntent = new Intent(getActivity(), AllianceActivity.class);
        startActivityAnimated(allianceIntent);
    }

    @OnClick(R.id.llOrg)
    void orgContainerClick() {
        Intent orgIntent = new Intent(getActivity(), OrgActivity.class);
        startActivityAnimated(orgIntent);
    }

    @OnClick(R.id.llPolicies)
    void policiesRegulationsContainerClick() {
        Intent policiesIntent = new Intent(getActivity(), PoliciesRegulationsActivity.class);
        startActivityAnimated(policiesIntent);
    }

    //法律服务点击事件
    @OnClick(R.id.llLaw)
    public void lawClicked() {
        Intent intent = new Intent(getActivity(), LegalServicesActivity.class);
        startActivityAnimated(intent);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 156) {
            // The lookup uses the tag built from the pager's id and current position; only a
            // current page that is an InvestorListFragment receives the result, and other request
            // codes and pages are ignored.
            Fragment fragment = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vpView + ":" + mVpView.getCurrentItem());
            if (fragment != null && fragment instanceof InvestorListFragment) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
