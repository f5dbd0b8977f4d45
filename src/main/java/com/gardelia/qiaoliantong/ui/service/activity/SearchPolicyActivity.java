/*
 * Searches policies by keyword with paged results, using list and history handling from its base
 * search activity. A new search resets to page one, records the keyword in search history of type
 * "1" and fetches. Pull-to-refresh also restarts at page one, while load-more advances the page
 * and appends. The server total stored in totalCount decides when load-more stops. History rows
 * can be deleted, or tapped to search again.
 */
package com.gardelia.qiaoliantong.ui.service.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.core.SearchHistoryStore;
import com.gardelia.qiaoliantong.entity.PolicyCateData;
import com.gardelia.qiaoliantong.entity.SearchHis;
import com.gardelia.qiaoliantong.data.remote.api.RemoteSyncApi;
import com.gardelia.qiaoliantong.ui.base.adapter.FilterableRecyclerAdapter;
import com.gardelia.qiaoliantong.ui.base.activity.BaseSearchActivity;
import com.gardelia.qiaoliantong.ui.org.adapter.SearchHistoryAdapter;
import com.gardelia.qiaoliantong.ui.service.adapter.PolicyCateAdapter;
import com.gardelia.qiaoliantong.utils.ListUtils;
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

/**
 * 搜索政策
 */
public class SearchPolicyActivity extends BaseSearchActivity implements FilterableRecyclerAdapter.OnItemClickListener {
  SearchHistoryAdapter historyAdapter;
  PolicyCateAdapter    cateAdapter;

  /**
   * Starts at 1 and each request asks for this page. A result for page 1 replaces the list, while
   * later pages append to it.
   */
  private int page = 1;//列表显示的页码
  private int totalCount;//总数

  /**
   * Holds only the most recent request, which is unsubscribed in onDestroy. A first-page request
   * unsubscribes one still in flight.
   */
  private Subscription searchSubscription;

  @Override
  protected void onResume() {
    super.onResume();
    updateKeyboard();
    // Reloads the type "1" history each time the screen resumes, so changes made elsewhere appear.
    refreshHistory("1");
  }

  @Override
  public FilterableRecyclerAdapter getHistoryAdapter() {
    return historyAdapter;
  }

  @Override
  public FilterableRecyclerAdapter getResultAdapter() {
    return cateAdapter;
  }

  @Override
  public void initHistoryList() {
    historyAdapter = new SearchHistoryAdapter();
    historyAdapter.setOnItemClickListener(this);
    super.initHistoryList();
  }

  @Override
  public void initResultList() {
    cateAdapter = new PolicyCateAdapter();
    super.initResultList();
  }

  /**
   * Unlike startSearch, this keeps the current page and skips the history. That suits refresh and
   * load-more, which set the page themselves.
   */
  private void search(String keyword) {
    if (StringUtils.isEmpty(keyword)) {
      ToastUtils.showToast(this, R.string.keywords_cannot_be_empty);
    } else {
      requestSearch(keyword);
    }
  }

  private void startSearch(String keyword) {
    if (StringUtils.isEmpty(keyword)) {
      ToastUtils.showToast(this, R.string.keywords_cannot_be_empty);
    } else {
      page = 1;
      saveSearchHistory(keyword, "1");
      refreshHistory("1");
      requestSearch(keyword);
    }
  }

  private void requestSearch(String keyword) {
    // The handlers use the page this request asked for, not the page value when a result arrives.
    final int requestedPage = page;
    // A first-page request replaces the list, so a page still in flight is dropped.
    if (requestedPage == 1 && searchSubscription != null && !searchSubscription.isUnsubscribed()) {
      searchSubscription.unsubscribe();
    }
    searchSubscription = RemoteSyncApi.loadPolicyCateData(keyword, page)
        .compose(this.<PolicyCateData>bindUntilEvent(ActivityEvent.DESTROY))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<PolicyCateData>() {
          @Override
          public void call(PolicyCateData data) {
            handleResult(data);
          }

          private void handleResult(PolicyCateData data) {
            totalCount = data.getTotal();
            if (!ValidationUtils.isEmptyArray(data.getData())) {
              if (requestedPage == 1) {
                cateAdapter.setItems(ListUtils.arrayToList(data.getData()));
              } else {
                cateAdapter.addItems(ListUtils.arrayToList(data.getData()));

              }
            } else {
              // An empty first page clears old results; an empty later page leaves the list as it
              // is.
              if (requestedPage == 1) {
                cateAdapter.clearItems();
              }
            }

            // Stops load-more only when everything is loaded and more than 20 items are shown. For
            // example, 45 of 45 stops here, while 15 of 15 is left to the check in onLoadMore.
            if (cateAdapter.getItemCount() >= totalCount && cateAdapter.getItemCount() > 20) {
              mLoadMoreView.loadMoreFinish(false, false);
            }
            LogUtils.debug(page + "      " + totalCount + "     >>>>>>>>        " + cateAdapter.getItemCount());
            updateViewState(1);
          }
        }, new Action1<Throwable>() {
          @Override
          public void call(Throwable throwable) {
            handleError(throwable);
          }

          public void handleError(Throwable throwable) {
            // Any error, not only a network failure, shows the no-network toast and leaves the
            // list unchanged.
            ToastUtils.showToast(SearchPolicyActivity.this, R.string.have_no_network);
            if (requestedPage > 1 && page == requestedPage) {
              page--;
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
    if (item.getItemId() == R.id.menuSearchInfo) {
      startSearch(getKeyword());
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void initSearchListeners() {
    super.initSearchListeners();
    // The first header view of the history list acts as the clear-all button.
    mRvHistoryList.getWrapAdapter().getHeaderView(0).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        //清空搜索历史
        SearchHistoryStore.deleteByType("1");
        historyAdapter.clearItems();
        mRvHistoryList.setVisibility(View.GONE);
      }
    });

    mPullRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        // Resets paging and re-enables load-more after a refresh.
        page = 1;
        search(getKeyword());
        mPullRefreshView.setRefreshing(false);
        mLoadMoreView.loadMoreFinish(false, true);
      }
    });

    mLoadMoreView.setLoadMoreHandler(new LoadMoreHandler() {
      @Override
      public boolean canLoadMore() {
        // Load-more is blocked while a refresh is running or while the refresh layout is pulled.
        return !mPullRefreshView.isRefreshing() && !SwipeRefreshHelper.isOffsetChanged(mPullRefreshView);
      }

      @Override
      public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // Example: with 20 of 45 loaded, page becomes 2 and the next result appends. At 45 of 45
        // the load-more footer is turned off.
        if (cateAdapter.getItemCount() < totalCount) {
          page++;
          search(getKeyword());
          mLoadMoreView.loadMoreFinish(false, true);
          mLoadMoreView.getLoadMoreView().setVisibility(View.VISIBLE);
        } else {
          mLoadMoreView.loadMoreFinish(false, false);//数据加载完成
        }
      }
    });
  }

  @Override
  public void onItemClick(View v, int position) {
    // The tapped entry is removed from the list and from the store in both branches. When the
    // clicked view is a RelativeLayout, the entry is only deleted and the list hides once it is
    // empty. Any other view puts the keyword in the search box and searches, which saves the
    // keyword again.
    SearchHis his = historyAdapter.getItem(position);
    historyAdapter.removeItem(his);
    SearchHistoryStore.deleteByValueAndType(his.getKeyWorld(), "1");
    if (v instanceof RelativeLayout) {
      //删除一行
      if (ValidationUtils.isEmptyList(historyAdapter.getItems())) {
        mRvHistoryList.setVisibility(View.GONE);
      }

    } else {
      searchEt.setText(his.getKeyWorld());
      startSearch(his.getKeyWorld());
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Ends the last search request if it is still active; bindUntilEvent also ends it on destroy.
    if (searchSubscription != null && !searchSubscription.isUnsubscribed()) {
      searchSubscription.unsubscribe();
    }
  }
}
