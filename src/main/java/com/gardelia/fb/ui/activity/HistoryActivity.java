/*
 * Shows a paged list of feedback entries fetched from FeedbackService. Pull-to-refresh reloads the
 * first page, and automatic load-more fetches the page after the last shown item. Creation binds
 * views, attaches the adapter (which starts the first load) and then wires listeners. A shared
 * loading flag keeps refresh and load-more from overlapping. Each network callback clears that
 * flag, stops the refresh spinner, and picks the loading, empty, error or content state of the
 * LoadingLayout from the adapter's item count. A returning reply screen can swap a newer reply
 * into one row.
 */
package com.gardelia.fb.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.gardelia.fb.R;
import com.gardelia.fb.http.FeedBackHttpCallback;
import com.gardelia.fb.image.ListUtils;
import com.gardelia.fb.model.Feedback;
import com.gardelia.fb.model.FeedbackItem;
import com.gardelia.fb.service.FeedbackService;
import com.gardelia.fb.ui.base.BaseActivity;
import com.gardelia.fb.ui.replay.HistoryAdapter;
import com.gardelia.nuts.net.http.HttpException2;
import com.gardelia.nuts.util.CheckUtils;
import com.gardelia.nuts.util.Logger;
import com.gardelia.qiaoliantong.utils.SwipeRefreshHelper;
import com.gardelia.qiaoliantong.widget.LoadingLayout;
import com.gardelia.qiaoliantong.widget.loadmore.LoadMoreContainer;
import com.gardelia.qiaoliantong.widget.loadmore.LoadMoreHandler;
import com.gardelia.qiaoliantong.widget.loadmore.LoadMoreRecyclerViewContainer;
import com.gardelia.qiaoliantong.widget.recyclerdecor.ListDividerDecoration;

import java.util.List;

public class HistoryActivity extends BaseActivity {
    private ImageView backButton;
    private SwipeRefreshLayout refreshLayout;
    private LoadMoreRecyclerViewContainer loadMoreContainer;
    private RecyclerView historyList;
    private HistoryAdapter adapter;
    private LoadingLayout loadingLayout;

    //是否正在加载,下拉刷新或者上拉加载时的锁
    private boolean loading;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gardelia_fb_activity_history);
        initViews();
    }

    private void initViews() {
        bindViews();
        setupAdapter();
        setListeners();
    }

    //获取界面View的实例
    private void bindViews() {
        refreshLayout = findViewById(R.id.gardelia_fb_pull_refresh_view);
        loadMoreContainer = findViewById(R.id.gardelia_fb_load_more_view);
        historyList = findViewById(R.id.gardelia_fb_history_rv);
        backButton = findViewById(R.id.gardelia_fb_back_iv);
        loadingLayout = findViewById(R.id.gardelia_fb_loading_layout);
        //设置下拉刷新进度颜色
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.gardelia_fb_rv_scheme_color));
        //设置RecyclerView的布局管理器
        historyList.setLayoutManager(new LinearLayoutManager(this));
        //设置分割线
        historyList.addItemDecoration(new ListDividerDecoration(this, R.drawable.gardelia_fb_common_divider, getResources().getDimensionPixelSize(R.dimen.gardelia_fb_divider_height), false));
        //设置自动加载更多
        loadMoreContainer.useDefaultFooter();
        loadMoreContainer.setAutoLoadMore(true);
        //设置当可以在不可滑动时允许加载更多,主要是考虑到某些情况下内容在初始显示的时候全部能够显示出来,这时就不能够使用滑动的方式判断是要加载更多
        loadMoreContainer.setCanLoadMoreNoScroll(true);
    }

    //设置RecyclerView的Adapter
    private void setupAdapter() {
        // The adapter must exist before the first load, because loadHistory reads its item count
        // to choose the full-screen loading view.
        adapter = new HistoryAdapter();
        historyList.setAdapter(adapter);
        //加载历史记录数据
        loadHistory(0);
    }

    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });

        //设置下拉刷新监听
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                //如果当前正在加载,则这次刷新就取消
                if (loading) {
                    // Keeps the spinner showing instead of starting a second request; the pending
                    // request's callback turns it off.
                    refreshLayout.setRefreshing(true);
                    return;
                }
                //加载第一页数据
                loadHistory(0);
            }
        });

        //设置上拉加载监听
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override public boolean canLoadMore() {
                // Load-more is refused while a refresh runs or while the pull-down gesture has
                // moved the refresh layout, so one gesture cannot start both loads.
                return !refreshLayout.isRefreshing() && !SwipeRefreshHelper.isOffsetChanged(refreshLayout);
            }

            @Override public void onLoadMore(LoadMoreContainer state) {
                if (loading) {
                    //正在加载时直接结束本次加载更多
                    loadMoreContainer.loadMoreFinish(false, true);
                    return;
                }

                // The cursor sent to the service is the last item's reply creation time, taken
                // from getLastId.
                loadHistory(getLastId());
            }
        });

        loadingLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Retry always restarts from the first page.
                loadHistory(0);
            }
        });
    }

    //获取最后一条记录的id,如果没有则返回0
    private long getLastId() {
        FeedbackItem last = adapter.getLastItem();
        // An empty list gives 0, which loadHistory treats as a first-page load.
        if (CheckUtils.isEmpty(last)) {
            return 0;
        }
        // Returns the reply's creation time rather than an id: a last item whose reply was created
        // at 1500 makes the next request ask with 1500.
        return last.getReply().getCreateTime();
    }

    //从网络中加载历史记录数据
    private void loadHistory(final long lastId) {
        // The full-screen loading view appears only while the list is empty; with rows already
        // shown, they stay visible and only the refresh spinner or footer shows progress.
        if (adapter.getItems().size() == 0) {
            loadingLayout.showLoading();
        } else {
            loadingLayout.showContent();
        }

        // Set before the request and cleared in both callbacks, so a failed request does not block
        // later refreshes or load-more.
        loading = true;
        FeedbackService.getInstance().fetchFeedbackList(lastId, new FeedBackHttpCallback() {
            @Override public void onMessage(String result) {
                loading = false;
                refreshLayout.setRefreshing(false);
                //如果是加载第一页,可能是刷新了
                if (lastId == 0) {
                    // A first-page result replaces all rows, which is how a pull-to-refresh
                    // discards stale entries.
                    adapter.setItems(FeedbackItem.parseList(result));
                    loadMoreContainer.loadMoreFinish(false, true);
                } else {
                    List<FeedbackItem> itemList = FeedbackItem.parseList(result);
                    appendItems(itemList);
                }

                if (adapter.getItems().size() == 0) {
                    loadingLayout.showEmpty();
                } else {
                    loadingLayout.showContent();
                }

            }

            @Override public void onResult(HttpException2 failure) {
                loading = false;
                //不管是加载更多还是刷新都要把当前刷新的UI停止掉
                refreshLayout.setRefreshing(false);
                // Only load-more requests report an error to the footer; a failed first page is
                // shown through the LoadingLayout instead.
                if (lastId != 0) {
                    loadMoreContainer.loadMoreError(0, null);
                }
                Logger.error("getFeedbackList fail: " + failure.getValue());
                // The error view replaces the screen only when nothing is displayed; otherwise the
                // existing rows remain.
                if (adapter.getItems().size() == 0) {
                    loadingLayout.showError();
                } else {
                    loadingLayout.showContent();
                }
            }
        });
    }

    //添加item到列表
    private void appendItems(final List<FeedbackItem> items) {
        //删除之前重复的项
        adapter.removeItems(new ListUtils.Predicate<FeedbackItem>() {
            @Override
            public boolean test(FeedbackItem item) {
                // True when the new batch is non-empty and contains this item. Rows shown again in
                // the batch are removed and re-added from it: shown A,B,C plus batch C,D gives
                // A,B,C,D with C taken from the new data.
                return !(CheckUtils.isEmptyList(items) || !items.contains(item));
            }
        });
        adapter.addItems(items);

        //如果更新数据数量未达到指定数量就认为没有更多数据了
        if (CheckUtils.isEmptyList(items) || items.size() < 20) {
            loadMoreContainer.loadMoreFinish(false, false);
        } else {
            loadMoreContainer.loadMoreFinish(false, true);
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 10002 brings back the extras "position" and "replay", the keys
            // ReplayActivity.finish puts into its result.
            case 10002:
                Intent intent = data;

                int position = intent.getIntExtra("position", 0);
                Feedback replay = intent.getParcelableExtra("replay");
                // The row changes only when a reply came back, the list is non-empty, and the
                // row's current reply id differs from the returned one; a missing position extra
                // means row 0.
                if (!CheckUtils.isEmpty(replay) && !CheckUtils.isEmptyList(adapter.getItems())
                        && !adapter.getItem(position).getReply().getId().equals(replay.getId())) {
                    adapter.updateReplay(position, replay);
                }
                break;
            default:
                break;
        }
    }
}
