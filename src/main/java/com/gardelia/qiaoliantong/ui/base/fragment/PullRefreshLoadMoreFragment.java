/*
 * Wires a SwipeRefreshLayout and a load-more RecyclerView container from getLayoutId to the paging
 * calls of BaseIndexPageFragment: a pull calls refresh(false), the list end calls loadOlderPage,
 * and the retry button refreshes and shows the loading view. Both gestures are turned away while
 * isLoading() is true.
 */
package com.gardelia.qiaoliantong.ui.base.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.utils.SwipeRefreshHelper;
import com.gardelia.qiaoliantong.widget.loadmore.LoadMoreContainer;
import com.gardelia.qiaoliantong.widget.loadmore.LoadMoreHandler;
import com.gardelia.qiaoliantong.widget.loadmore.LoadMoreRecyclerViewContainer;

/**
 * Pull-to-refresh and load-more for offset paged lists, as RefreshTimelineFragment does for
 * timelines.
 */
public abstract class PullRefreshLoadMoreFragment<T> extends BaseIndexPageFragment<T> {
    private SwipeRefreshLayout refreshLayout;
    private LoadMoreRecyclerViewContainer loadMoreView;
    private RecyclerView recyclerView;

    public SwipeRefreshLayout getRefreshLayout() {
        // Looked up once and cached, so the first call must come after setContentLayout has put
        // the layout in place.
        if (refreshLayout == null) {
            refreshLayout = (SwipeRefreshLayout) findContentViewById(R.id.pullRefreshView);
        }
        return refreshLayout;
    }

    public LoadMoreRecyclerViewContainer getLoadMoreView() {
        if (loadMoreView == null) {
            loadMoreView = (LoadMoreRecyclerViewContainer) findContentViewById(R.id.loadMoreView);
        }
        return loadMoreView;
    }

    public RecyclerView getRecyclerView() {
        if (recyclerView == null) {
            recyclerView = (RecyclerView) findContentViewById(R.id.rvView);
        }
        return recyclerView;
    }

    @Override
    public void onFragmentCreateView(Bundle savedInstanceState) {
        super.onFragmentCreateView(savedInstanceState);
        // Layout first, then setupContent, since the subclass's setup and every getter here find
        // their views in that layout.
        setContentLayout(getLayoutId());
        setupContent();

        getLoadingLayout().setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refresh(false);
                getLoadingLayout().showLoading();
            }
        });
        getRefreshLayout().setColorSchemeResources(R.color.refresh_progress);
        getRefreshLayout().setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (isLoading()) {
                    // A pull during a load only hides the spinner; no second request is made.
                    getRefreshLayout().setRefreshing(false);
                } else {
                    refresh(false);
                }
            }
        });
        getLoadMoreView().useDefaultFooter();
        getLoadMoreView().setAutoLoadMore(true);
        // Load-more also fires when the list is too short to scroll, so a first page that fits the
        // screen can still be followed by more.
        getLoadMoreView().setCanLoadMoreNoScroll(true);
        getLoadMoreView().setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public boolean canLoadMore() {
                // Held back while a pull refresh is running or the refresh layout reports its
                // offset changed, so load-more does not start during a pull.
                return !getRefreshLayout().isRefreshing() && !SwipeRefreshHelper.isOffsetChanged(getRefreshLayout());
            }

            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                if (isLoading()) {
                    // The footer's attempt is ended without a second load while one is already
                    // running.
                    getLoadMoreView().loadMoreFinish(false, true);
                } else {
                    loadOlderPage();
                }
            }
        });
    }

    public int getLayoutId() {
        return R.layout.my_fragment_base_srl_time_line;
    }

    /**
     * Sets up the list (layout manager, adapter); runs once the layout is in place.
     */
    public abstract void setupContent();
}
