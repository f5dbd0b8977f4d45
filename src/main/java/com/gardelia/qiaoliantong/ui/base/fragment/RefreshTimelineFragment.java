/*
 * Builds a pull-to-refresh list that loads older pages automatically, on top of the lazy-load
 * shell. When the shell calls onFragmentCreateView, the layout from getLayoutRes is inflated into
 * the lazy container. Then the swipe-refresh view, the load-more container and the loading
 * layout's retry button are wired, and the subclass's loadData is called. Each view is looked up
 * on first getter call and cached. refresh, isLoading and loadOlderPage belong to
 * BaseTimelineFragment; this class only decides when they run.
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
 * 下拉刷新和加载更多
 *
 */

public abstract class RefreshTimelineFragment<T> extends BaseTimelineFragment<T> {

    private SwipeRefreshLayout pullRefreshView;
    private LoadMoreRecyclerViewContainer loadMoreView;
    private RecyclerView rvView;

    /**
     * The lookup searches the content inflated by setContentLayout, so the getters must not be
     * used before onFragmentCreateView.
     */
    public SwipeRefreshLayout getPullRefreshView() {
        if (pullRefreshView == null) {
            pullRefreshView = (SwipeRefreshLayout) findContentViewById(R.id.pullRefreshView);
        }

        return pullRefreshView;
    }

    public LoadMoreRecyclerViewContainer getLoadMoreView() {
        if (loadMoreView == null) {
            loadMoreView = (LoadMoreRecyclerViewContainer) findContentViewById(R.id.loadMoreView);
        }

        return loadMoreView;
    }

    public RecyclerView getRvView() {
        if (rvView == null) {
            rvView = (RecyclerView) findContentViewById(R.id.rvView);
        }

        return rvView;
    }

    @Override
    public void onFragmentCreateView(Bundle savedInstanceState) {
        super.onFragmentCreateView(savedInstanceState);

        // Must come before initViews, whose getters look for views inside this layout.
        setContentLayout(getLayoutRes());

        initViews();
    }

    protected void initViews() {
        initListeners();
        initRetryListener();
    }

    protected void initListeners() {
        initSwipeRefresh();
        initLoadMore();
        // Runs during view creation, from onCreateContent, not from the lazy init hook, so it does
        // not wait for the fragment to be visible.
        loadData();
    }

    protected void initRetryListener() {
        getLoadingLayout().setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry starts a fresh refresh and puts the shell back into its loading state.
                refresh(false);
                getLoadingLayout().showLoading();
            }
        });
    }

    protected void initSwipeRefresh() {
        getPullRefreshView().setColorSchemeResources(R.color.refresh_progress);
        getPullRefreshView().setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // While a load is running, a pull only clears its own spinner instead of starting
                // a second request.
                if (isLoading()) {
                    getPullRefreshView().setRefreshing(false);
                } else {
                    refresh(false);
                }
            }
        });
    }

    protected void initLoadMore() {
        getLoadMoreView().useDefaultFooter();
        getLoadMoreView().setAutoLoadMore(true);
        getLoadMoreView().setShowLoadingForFirstPage(true);
        getLoadMoreView().setCanLoadMoreNoScroll(true);
        getLoadMoreView().setLoadMoreHandler(new LoadMoreHandler() {

            @Override
            public boolean canLoadMore() {
                // Blocks load-more while a pull refresh runs or while
                // SwipeRefreshHelper.isOffsetChanged is true for the refresh view, so the two
                // kinds of load don't overlap.
                return !getPullRefreshView().isRefreshing()
                        && !SwipeRefreshHelper.isOffsetChanged(getPullRefreshView());
            }

            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                if (isLoading()) {
                    // Ends this load-more attempt rather than issuing a request on top of the
                    // running one.
                    getLoadMoreView().loadMoreFinish(false, true);
                } else {
                    loadOlderPage();
                }

            }
        });
    }


    /**
     * Any layout returned by an override must contain the pullRefreshView, loadMoreView and rvView
     * ids, because the getters cast whatever they find.
     */
    protected int getLayoutRes() {
        return R.layout.my_fragment_base_srl_time_line;
    }

    public abstract void loadData();
}
