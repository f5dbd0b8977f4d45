/*
 * Defers a fragment's data loading until its view exists and it is visible to the user, inside a
 * shell layout that shows a loading indicator above an empty content frame. onCreateContent builds
 * the shell and calls onFragmentCreateView. Either onViewCreated or setUserVisibleHint, whichever
 * first sees both conditions, runs the before, init and after hooks. The dataInited flag blocks a
 * second load and gates the resume and pause hooks. Their source argument tells the trigger: 0 for
 * lifecycle, 1 for a visibility change, 2 for the visibility change that just did the first load.
 */
package com.gardelia.qiaoliantong.ui.base.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.utils.LogUtils;
import com.gardelia.qiaoliantong.widget.LoadingLayout;

/**
 * 实现懒加载fragment（即可见再加载数据）
 *
 */

public class LazyLoadFragment extends BaseFragment {

    private Bundle savedBundle;
    /**
     * Only the base onInitFragmentData sets this, so an override that skips super leaves it false,
     * reloading on every visibility change and never firing the resume and pause hooks.
     */
    protected boolean dataInited;
    protected FrameLayout lazyContentContainer;
    protected LoadingLayout loadingLayout;

    public boolean isDataInited() {
        return dataInited;
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        savedBundle = savedInstanceState;
        setContentView(R.layout.common_lazy_fragment_empty_root);

        loadingLayout = (LoadingLayout) contentContainer
                .findViewById(R.id.lazyLoadingLayout);
        lazyContentContainer = (FrameLayout) contentContainer
                .findViewById(R.id.lazyContentView);

        // The shell starts in its loading state before any subclass content is added.
        loadingLayout.showLoading();
        onFragmentCreateView(savedBundle);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LogUtils.debug("onViewCreated");

        // Covers a visibility hint that arrived before the view existed, when setUserVisibleHint
        // could not load yet.
        if (getUserVisibleHint() && !dataInited) {
            loadLazily();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        LogUtils.debug("setUserVisibleHint " + isVisibleToUser);
        boolean firstTime = false;

        // contentView and viewCreated come from BaseFragment; requiring them keeps loadLazily from
        // running before onCreateContent has found the containers.
        if (isVisibleToUser && !dataInited && contentView != null && viewCreated) {
            loadLazily();
            firstTime = true;
        }

        if (dataInited) {
            if (isVisibleToUser) {
                // Example: the first swipe onto this page loads data and reports 2; swiping away
                // reports pause 1, and coming back reports 1.
                onFragmentResume(firstTime ? 2 : 1);
            } else {
                onFragmentPause(1);
            }
        }
    }

    /**
     * Replaces any earlier content. Inflating against the frame without attaching gives the view
     * the frame's layout params before addView. Valid only after onCreateContent has assigned
     * lazyContentContainer.
     */
    public void setContentLayout(int layoutId) {
        lazyContentContainer.removeAllViews();
        View content = inflater.inflate(layoutId, this.lazyContentContainer, false);
        this.lazyContentContainer.addView(content);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Lifecycle resume and pause reach the hooks only for a visible fragment whose data is
        // loaded.
        if (getUserVisibleHint() && dataInited) {
            onFragmentResume(0);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (getUserVisibleHint() && dataInited) {
            onFragmentPause(0);
        }
    }

    private void loadLazily() {
        onBeforeLazyLoadingData();
        onInitFragmentData();
        onAfterLazyLoadingData();
    }

    public LoadingLayout getLoadingLayout() {
        return loadingLayout;
    }

    public void onFragmentCreateView(Bundle savedInstanceState) {
        LogUtils.debug("onFragmentCreateView");
    }

    public void onBeforeLazyLoadingData() {
        LogUtils.debug("onBeforeLazyLoadingData");
    }

    public void onInitFragmentData() {
        dataInited = true;
        LogUtils.debug("onInitFragmentData");
    }

    public void onAfterLazyLoadingData() {
        LogUtils.debug("onAfterLazyLoadingData");
    }

    public void onFragmentResume(int source) {
        LogUtils.debug("onFragmentResume " + source);
    }

    public void onFragmentPause(int source) {
        LogUtils.debug("onFragmentPause " + source);
    }
}
