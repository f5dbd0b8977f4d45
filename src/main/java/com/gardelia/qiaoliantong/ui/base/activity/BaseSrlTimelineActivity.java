/*
 * Adds pull-to-refresh, automatic load-more and a retry button to the id-based timeline activity.
 * onCreate inflates getLayoutId, which subclasses may override, then wires refresh, load-more, the
 * subclass adapter and retry in that order. A pull goes through refreshData, which reloads the
 * first page by default, or loads only newer items when shouldReloadOnRefresh returns false.
 * Load-more goes through loadMoreData to the older page. Both gestures are refused while any of
 * the three page requests is pending.
 */
package com.gardelia.qiaoliantong.ui.base.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.utils.SwipeRefreshHelper;
import com.gardelia.qiaoliantong.widget.loadmore.LoadMoreHandler;
import com.gardelia.qiaoliantong.widget.loadmore.LoadMoreContainer;
import com.gardelia.qiaoliantong.widget.loadmore.LoadMoreRecyclerViewContainer;

public abstract class BaseSrlTimelineActivity<T> extends BaseTimelineActivity<T> {

    private SwipeRefreshLayout refreshLayout;
    private LoadMoreRecyclerViewContainer loadMoreContainer;
    private RecyclerView recyclerView;

    /**
     * Views are found on first access and cached; until the layout is set these getters return
     * null.
     */
    public SwipeRefreshLayout getRefreshLayout() {
        if (refreshLayout == null) {
            refreshLayout = findViewById(R.id.pullRefreshView);
        }
        return refreshLayout;
    }

    public LoadMoreRecyclerViewContainer getLoadMoreContainer() {
        if (loadMoreContainer == null) {
            loadMoreContainer = findViewById(R.id.loadMoreView);
        }
        return loadMoreContainer;
    }


    public RecyclerView getRecyclerView() {
        if (recyclerView == null) {
            recyclerView = findViewById(R.id.rvView);
        }
        return recyclerView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An overriding layout must contain the pullRefreshView, loadMoreView and rvView ids, or
        // the getters used during initViews return null.
        setContentView(getLayoutId());
        initViews();
    }

    protected int getLayoutId() {
        return R.layout.my_activity_base_srl_index_page;
    }

    /**
     * 初始化控件
     */
    protected void initViews() {
        initLayoutComponents();
        setupRetry();
    }

    /**
     * 初始化支持下拉刷新,加载更多 Layout
     */
    protected void initLayoutComponents() {

        // 设置下拉刷新
        setupRefresh();
        // 设置加载更多
        setupLoadMore();

        // 初始化适配器
        initAdapter();
    }

    /**
     * 初始化适配器
     */
    public abstract void initAdapter();

    /**
     * 初始化重新加载
     */
    protected void setupRetry() {
        // Retry always reloads the first page without cache, whatever shouldReloadOnRefresh says,
        // and shows the loading state.
        getLoadingLayout().setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFirstPage(false);
                getLoadingLayout().showLoading();
            }
        });
    }

    /**
     * 初始化下拉刷新
     */
    protected void setupRefresh() {
        // 默认的加载动画颜色
        getRefreshLayout().setColorSchemeResources(R.color.refresh_progress);
        // 下拉刷新监听
        getRefreshLayout().setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // hasPendingRequest covers first, newer and older loads. For example, a pull made
                // while an older page is loading is cancelled at once.
                if (hasPendingRequest()) {
                    getRefreshLayout().setRefreshing(false);
                    return;
                }
                refreshData();
            }
        });
    }

    /**
     * 设置加载更多
     */
    protected void setupLoadMore() {
        getLoadMoreContainer().useDefaultFooter();
        getLoadMoreContainer().setAutoLoadMore(true);
        getLoadMoreContainer().setShowLoadingForFirstPage(true);// 首页显示加载更多动画
        getLoadMoreContainer().setCanLoadMoreNoScroll(true);    // 不满一屏时继续加载
        getLoadMoreContainer().setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer container) {
                if (hasPendingRequest()) {
                    // Ends this load-more attempt at once when any page request is pending, rather
                    // than starting an older-page load beside it.
                    getLoadMoreContainer().loadMoreFinish(false, true);
                    return;
                }
                loadMoreData();
            }

            @Override
            public boolean canLoadMore() {
                // Load-more waits until the refresh layout is neither refreshing nor, per
                // SwipeRefreshHelper, offset by a pull in progress.
                return !getRefreshLayout().isRefreshing() && !SwipeRefreshHelper.isOffsetChanged(getRefreshLayout());
            }
        });
    }

    /**
     * Public so a subclass or caller can trigger the same refresh path as the pull gesture.
     */
    public void refreshData() {
        if (shouldReloadOnRefresh()) {
            loadFirstPage(false);
        } else {
            loadNewerPage();
        }
    }

    public void loadMoreData() {
        loadOlderPage();
    }

    /**
     * Returning false makes a pull fetch only items newer than getNewestId instead of replacing
     * the list with a fresh first page.
     */
    protected boolean shouldReloadOnRefresh() {
        return true;
    }

}
