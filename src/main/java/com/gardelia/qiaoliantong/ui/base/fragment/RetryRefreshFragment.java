/*
 * Puts the layout with pullRefreshView and rvView into the content, lets a pull call reload, and
 * leaves list setup to setupAdapter.
 */
package com.gardelia.qiaoliantong.ui.base.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.gardelia.qiaoliantong.R;

/**
 * A LoadDataFragment showing its data in a list with pull-to-refresh (one page, no load-more), as
 * BaseSrlRetryLoadNetDataActivity does for activities.
 */
public abstract class RetryRefreshFragment<T> extends LoadDataFragment<T> {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    @Override
    public void onFragmentCreateView(Bundle savedInstanceState) {
        // super runs first and wires the retry button; the layout must be set before the getters
        // below, which cache what they find.
        super.onFragmentCreateView(savedInstanceState);
        setContentLayout(R.layout.my_fragment_base_srl_time_line);
        getRefreshLayout().setColorSchemeResources(R.color.refresh_progress);
        getRefreshLayout().setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload();
            }
        });
        // Called after the layout and refresh listener are in place, so subclasses can use
        // getRecyclerView here.
        setupAdapter();
    }

    public SwipeRefreshLayout getRefreshLayout() {
        if (refreshLayout == null) {
            refreshLayout = (SwipeRefreshLayout) findContentViewById(R.id.pullRefreshView);
        }
        return refreshLayout;
    }

    public RecyclerView getRecyclerView() {
        if (recyclerView == null) {
            recyclerView = (RecyclerView) findContentViewById(R.id.rvView);
        }
        return recyclerView;
    }

    public abstract void setupAdapter();

    @Override
    public void onLoadFailed() {
        // Stops the spinner after a failed load, so a failed pull does not keep showing it.
        getRefreshLayout().setRefreshing(false);
    }
}
