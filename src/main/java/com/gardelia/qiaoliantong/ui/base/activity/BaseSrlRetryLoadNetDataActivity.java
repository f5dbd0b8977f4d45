/*
 * Adds pull-to-refresh to the retry-capable network data activity, using one fixed layout.
 * onCreate sets the layout and then calls initViews. initViews configures the refresh gesture to
 * call loadData and then lets the subclass set up its content. A failed load only stops the
 * refresh spinner.
 */
package com.gardelia.qiaoliantong.ui.base.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.gardelia.qiaoliantong.R;

public abstract class BaseSrlRetryLoadNetDataActivity<T> extends BaseRetryLoadNetDataActivity<T> {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_activity_base_srl_retry_load);
        initViews();
    }

    /**
     * Each view is found once and cached; it returns null if called before setContentView.
     */
    public SwipeRefreshLayout getRefreshLayout() {
        if (refreshLayout == null) {
            refreshLayout = findViewById(R.id.pullRefreshView);
        }
        return refreshLayout;
    }

    public RecyclerView getRecyclerView() {
        if (recyclerView == null) {
            recyclerView = findViewById(R.id.rvView);
        }
        return recyclerView;
    }

    protected void initViews() {
        setupRefresh();
        initContent();
    }

    /**
     * 初始化其它的控件
     */
    protected abstract void initContent();

    protected void setupRefresh() {
        // isRefreshEnabled is read once here, so overriding it to return false disables the pull
        // gesture for the whole screen.
        getRefreshLayout().setEnabled(isRefreshEnabled());
        // 默认的加载动画颜色
        getRefreshLayout().setColorSchemeResources(R.color.refresh_progress);
        // 下拉刷新监听
        getRefreshLayout().setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
    }

    @Override
    public void onLoadFailed() {
        // Stops the pull spinner after a failed load, since otherwise it would keep turning with
        // nothing loading.
        getRefreshLayout().setRefreshing(false);
    }

    /**
     * 下拉刷新是否支持
     */
    protected boolean isRefreshEnabled() {
        return true;
    }

}
