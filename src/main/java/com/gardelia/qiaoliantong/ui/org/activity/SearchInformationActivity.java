/*
 * Searches news by keyword and shows the results in pages, and keeps a keyword history stored in
 * SearchHistoryStore under type "0". A fresh search starts from the menu button or from a tapped
 * history entry: it resets to page 1, records the keyword, reloads the history list and requests
 * page 1. Pull-to-refresh re-requests page 1 without touching history. Load-more increments
 * pageIndex and requests the next page. The response handler replaces the list on page 1 and
 * appends on later pages. The server's total count, kept in totalCount, decides when load-more
 * stops.
 */
package com.gardelia.qiaoliantong.ui.org.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.core.SearchHistoryStore;
import com.gardelia.qiaoliantong.entity.SearchHis;
import com.gardelia.qiaoliantong.entity.SearchNews;
import com.gardelia.qiaoliantong.data.remote.api.RemoteSyncApi;
import com.gardelia.qiaoliantong.ui.base.adapter.FilterableRecyclerAdapter;
import com.gardelia.qiaoliantong.ui.base.activity.BaseSearchActivity;
import com.gardelia.qiaoliantong.ui.home.adapter.OaManageNewsListAdapter;
import com.gardelia.qiaoliantong.ui.org.adapter.SearchHistoryAdapter;
import com.gardelia.qiaoliantong.utils.LogUtils;
import com.gardelia.qiaoliantong.utils.StringUtils;
import com.gardelia.qiaoliantong.utils.SwipeRefreshHelper;
import com.gardelia.qiaoliantong.utils.ToastUtils;
import com.gardelia.qiaoliantong.utils.ValidationUtils;
import com.gardelia.qiaoliantong.widget.loadmore.LoadMoreContainer;
import com.gardelia.qiaoliantong.widget.loadmore.LoadMoreHandler;
import com.trello.rxlifecycle.android.ActivityEvent;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SearchInformationActivity extends BaseSearchActivity implements FilterableRecyclerAdapter.OnItemClickListener {


    /**
     * Holds only the most recent request; one still in flight is unsubscribed when a first-page
     * request starts, and all end at DESTROY through bindUntilEvent.
     */
    private Subscription subscription;

    /**
     * 1-based page number shared by refresh and load-more; the response handler uses the page its
     * request asked for.
     */
    private int pageIndex = 1;
    /**
     * Total result count reported by the latest response; onLoadMore compares the adapter size to
     * it.
     */
    private int totalCount;

    SearchHistoryAdapter historyAdapter;

    OaManageNewsListAdapter newsAdapter;

    /**
     * The history list is reloaded every time the screen becomes visible, so entries saved or
     * deleted elsewhere show up here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateKeyboard();

        refreshHistory("0");
    }


    @Override
    public FilterableRecyclerAdapter getHistoryAdapter() {
        return historyAdapter;
    }

    @Override
    public FilterableRecyclerAdapter getResultAdapter() {
        return newsAdapter;
    }

    /**
     * historyAdapter is assigned before delegating, so getHistoryAdapter already returns it during
     * the superclass call; initResultList follows the same order for newsAdapter.
     */
    @Override
    public void initHistoryList() {
        historyAdapter = new SearchHistoryAdapter();

        // Passes this activity, the OnItemClickListener implemented in onItemClick below.
        historyAdapter.setOnItemClickListener(this);
        super.initHistoryList();

    }

    @Override
    public void initResultList() {
        newsAdapter = new OaManageNewsListAdapter();
        super.initResultList();
    }

    /**
     * Continues with the current pageIndex and leaves history untouched; refresh and load-more use
     * it.
     */
    private void searchKeyword(String keyword) {
        if (StringUtils.isEmpty(keyword)) {
            ToastUtils.showToast(this, R.string.keywords_cannot_be_empty);
            return;
        }

        requestNews(keyword);
    }

    /**
     * Only this path saves the keyword to history, so repeated paging of one search records it
     * once.
     */
    private void resetAndSearch(String keyword) {
        if (StringUtils.isEmpty(keyword)) {
            ToastUtils.showToast(this, R.string.keywords_cannot_be_empty);
            return;
        }

        pageIndex = 1;
        // 保存
        saveSearchHistory(keyword, "0");
        refreshHistory("0");
        requestNews(keyword);
    }

    private void requestNews(String keyword) {
        final int requestedPage = pageIndex;
        // A first-page request replaces the list, so a page still in flight is dropped.
        if (requestedPage == 1 && subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        // The literal 7 and the current pageIndex are sent with the keyword.
        subscription = RemoteSyncApi.searchNews(keyword, 7, pageIndex).compose(this.<SearchNews>bindUntilEvent(ActivityEvent.DESTROY)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Action1<SearchNews>() {
                    @Override
                    public void call(SearchNews personal) {
                        // Example with total 45: page 1 returns 20 items and replaces the list,
                        // page 2 adds 20 to make 40, and page 3 adds 5 to make 45.
                        totalCount = personal.getTotal();
                        if (!ValidationUtils.isEmptyList(personal.getData())) {
                            if (requestedPage == 1) {
                                newsAdapter.setItems(personal.getData());
                            } else {
                                newsAdapter.addItems(personal.getData());
                            }
                        } else {
                            // An empty later page leaves the list as is, but an empty first page
                            // clears any earlier results.
                            if (requestedPage == 1) {
                                newsAdapter.clearItems();
                            }
                        }
                        // At 45 of 45 items this stops load-more. With 15 of 15 the second
                        // condition fails, and the onLoadMore else branch ends loading on the next
                        // attempt.
                        if (newsAdapter.getItemCount() >= totalCount && newsAdapter.getItemCount() > 20) {
                            mLoadMoreView.loadMoreFinish(false, false);
                        }
                        LogUtils.debug(pageIndex + "      " + totalCount + "     >>>>>>>>        " + newsAdapter.getItemCount());
                        updateViewState(1);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Any failure shows the no-network toast, whatever the exception.
                        ToastUtils.showToast(SearchInformationActivity.this, R.string.have_no_network);
                        if (requestedPage > 1 && pageIndex == requestedPage) {
                            pageIndex--;
                        }
                    }
                });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.my_menu_search_info, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only menuSearchInfo starts a new search; every item, that one included, is then passed
        // to the superclass.
        switch (item.getItemId()) {
            case R.id.menuSearchInfo:
                resetAndSearch(getKeyword());
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initSearchListeners() {
        super.initSearchListeners();

        // 绑定历史列表第一项的事件
        mRvHistoryList.getWrapAdapter().getHeaderView(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 清空
                SearchHistoryStore.deleteByType("0");
                // Clears the stored type "0" history, then the adapter, and hides the list so no
                // empty history section remains.
                historyAdapter.clearItems();
                mRvHistoryList.setVisibility(View.GONE);
            }
        });


        // The spinner is stopped right after the request is sent, not when it completes. Load-more
        // is re-enabled because a previous search may have ended it.
        mPullRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                searchKeyword(getKeyword());
                mPullRefreshView.setRefreshing(false);
                mLoadMoreView.loadMoreFinish(false, true);

            }
        });

        mLoadMoreView.setLoadMoreHandler(new LoadMoreHandler() {
            // Blocks load-more while a pull refresh is running or the pull offset has moved, so
            // the two never request pages at the same time.
            @Override
            public boolean canLoadMore() {
                //当刷新的时候,不能刷新
                return !mPullRefreshView.isRefreshing() && !SwipeRefreshHelper.isOffsetChanged(mPullRefreshView);
            }

            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // With 20 of 45 items loaded this requests page 2; once the count reaches
                // totalCount it only marks loading finished.
                if (newsAdapter.getItemCount() < totalCount) {
                    pageIndex++;
                    searchKeyword(getKeyword());
                    mLoadMoreView.loadMoreFinish(false, true);
                    mLoadMoreView.getLoadMoreView().setVisibility(View.VISIBLE);
                } else {
                    mLoadMoreView.loadMoreFinish(false, false);
                }
            }
        });
    }

    /**
     * Both branches remove the tapped entry from the adapter and from SearchHistoryStore. A
     * RelativeLayout click is treated as delete-only. Any other view re-runs the search, and
     * resetAndSearch saves that keyword again.
     */
    @Override
    public void onItemClick(View view, int position) {
        SearchHis his = historyAdapter.getItem(position);
        historyAdapter.removeItem(his);
        SearchHistoryStore.deleteByValueAndType(his.getKeyWorld(), "0");
        if (view instanceof RelativeLayout) {
            if (ValidationUtils.isEmptyList(historyAdapter.getItems())) {
                mRvHistoryList.setVisibility(View.GONE);
            }
        } else {
            searchEt.setText(his.getKeyWorld());
            // 点击之后立即提交查询操作
            resetAndSearch(his.getKeyWorld());
        }
    }


    /**
     * Unsubscribes the latest request if it is still active, after the superclass has run its own
     * teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
