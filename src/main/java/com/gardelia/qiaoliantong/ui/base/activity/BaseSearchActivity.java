/*
 * Abstract search screen that shows a keyword box in the title bar, a search-history list and a
 * result list, both backed by subclass adapters. onCreate inflates the layout, binds the views
 * with ButterKnife, then builds the title bar, both lists and the box's listeners in that order.
 * updateViewState switches between the history panel and the result panel and moves the keyboard
 * to match. saveSearchHistory and refreshHistory keep stored keywords per search type and cap the
 * shown history at 20.
 */
package com.gardelia.qiaoliantong.ui.base.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.core.SearchHistoryStore;
import com.gardelia.qiaoliantong.entity.SearchHis;
import com.gardelia.qiaoliantong.ui.base.adapter.FilterableRecyclerAdapter;
import com.gardelia.qiaoliantong.utils.KeyboardUtils;
import com.gardelia.qiaoliantong.utils.ListDividerDecoration;
import com.gardelia.qiaoliantong.utils.StringUtils;
import com.gardelia.qiaoliantong.utils.ValidationUtils;
import com.gardelia.qiaoliantong.widget.LoadingLayout;
import com.gardelia.qiaoliantong.widget.loadmore.LoadMoreRecyclerViewContainer;
import com.gardelia.qiaoliantong.widget.recyclerdecor.RecyclerViewWithHeaderAndFooter;

import java.util.List;
import java.util.UUID;

/**
 * @description: 搜索基类.
 */
public abstract class BaseSearchActivity extends BaseActivity {

    /**
     * These fields are filled by ButterKnife.bind in onCreate and are null before it runs.
     */
    @BindView(R.id.llLoading)
    protected LoadingLayout mLlLoading;
    @BindView(R.id.loadMoreView)
    protected LoadMoreRecyclerViewContainer mLoadMoreView;
    @BindView(R.id.rvHistoryList)
    protected RecyclerViewWithHeaderAndFooter mRvHistoryList;
    @BindView(R.id.rvView)
    protected RecyclerViewWithHeaderAndFooter mRvView;
    @BindView(R.id.llHisContent)
    protected LinearLayout mLlHisContent;
    @BindView(R.id.pullRefreshView)
    protected SwipeRefreshLayout mPullRefreshView;
    @BindView(R.id.customRootContainer)
    protected LinearLayout mCustomRootContainer;
    /**
     * 搜索框
     */
    protected EditText searchEt;

    /**
     * 删除搜索框关键字按钮
     */
    protected ImageView clearButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_activity_search_info);
        // Binding must follow setContentView so the ids resolve in the inflated layout, and must
        // precede initViews, which uses the bound fields.
        ButterKnife.bind(this);

        initViews();
    }

    private void initViews() {
        // initTitleBar must run before initSearchListeners, because it creates the searchEt and
        // clearButton that the listeners are attached to.
        initTitleBar();
        initHistoryList();
        initResultList();
        initSearchListeners();
    }

    /**
     * 初始化TitleBar
     */
    private void initTitleBar() {
        setCenterTitle("", true);
        // The container is cleared first so the search title view is the only child it holds.
        mCustomRootContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflating with a null parent means layout params declared on the title layout's root are
        // not applied when it is added below.
        final View titleView = inflater.inflate(R.layout.my_view_search_info_title, null);
        clearButton = titleView.findViewById(R.id.ivDelKeyWorld);
        searchEt = titleView.findViewById(R.id.etSearchInfo);
        // setPadding takes pixels, so this is 16 px above and below regardless of screen density.
        mCustomRootContainer.setPadding(0, 16, 0, 16);
        mCustomRootContainer.addView(titleView);
    }

    /**
     * 初始化搜索记录列表
     */
    public void initHistoryList() {
        final LayoutInflater inflater = LayoutInflater.from(this);
        View searchHisFootView = inflater.inflate(R.layout.my_view_search_his_foot, null);

        mRvHistoryList.setLayoutManager(new LinearLayoutManager(this));
        mRvHistoryList.addFooterView(searchHisFootView);
        mRvHistoryList.setAdapter(getHistoryAdapter());
        mRvHistoryList.addItemDecoration(new ListDividerDecoration(this, R.color.content_divider_color, LinearLayoutManager.VERTICAL, true));
    }

    /**
     * 初始化搜索结果列表
     */
    public void initResultList() {
        // The result area starts hidden, so the history panel shows until updateViewState is
        // called with a non-zero type.
        mLlLoading.setVisibility(View.GONE);
        mLoadMoreView.useDefaultFooter();
        mLoadMoreView.setAutoLoadMore(true);
        mLoadMoreView.setShowLoadingForFirstPage(true);
        mLoadMoreView.setCanLoadMoreNoScroll(true);

        mRvView.setLayoutManager(new LinearLayoutManager(this));
        mRvView.setAdapter(getResultAdapter());
        mRvView.addItemDecoration(new ListDividerDecoration(this, R.drawable.common_divider_with_margin, LinearLayoutManager.VERTICAL, false));
        mPullRefreshView.setColorSchemeResources(R.color.refresh_progress);
    }

    /**
     * 初始化搜索框监听事件
     */
    public void initSearchListeners() {
        //搜索框监听事件
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the clear button only while the box holds text, re-evaluated on every
                // change.
                clearButton.setVisibility(StringUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //删除关键字监听事件
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also triggers onTextChanged above, which hides the clear
                // button.
                searchEt.setText("");
                //软键盘弹框
                KeyboardUtils.showKeyboard(BaseSearchActivity.this, searchEt);
            }
        });
    }

    /**
     * 更新界面视图
     *
     * @param type 0搜索记录列表；其他为搜索结果
     */
    public void updateViewState(int type) {
        // Any value other than 0, such as 1 or -1, selects the result panel.
        if (type == 0) {
            mLlHisContent.setVisibility(View.VISIBLE);
            mLlLoading.setVisibility(View.GONE);
        } else {
            mLlHisContent.setVisibility(View.GONE);
            mLlLoading.setVisibility(View.VISIBLE);
            // With results, the loading layout shows its content. With none, a fresh empty view is
            // inflated, the trimmed keyword is formatted into search_info_empty, and the view is
            // set on the loading layout.
            if (getResultAdapter().getItems().size() > 0) {
                mLlLoading.showContent();
            } else {
                View emptyView = LayoutInflater.from(this).inflate(R.layout.my_view_search_info_empty, null);
                ((TextView) emptyView.findViewById(R.id.tvSearchEmpty)).setText(String.format(getString(R.string.search_info_empty), getKeyword()));
                mLlLoading.setEmptyView(emptyView);
            }
        }
        // Runs in both branches, so the keyboard hides while results are shown and reappears for
        // the history panel.
        updateKeyboard();
    }

    /**
     * 保存搜索记录
     *
     * @param keyWorld   记录
     * @param searchType 搜索记录类型
     */
    public void saveSearchHistory(String keyWorld, String searchType) {
        List<SearchHis> searchHisList;
        // searchType must not be null, since equals is called on it. The exact string "0" selects
        // the searches list, and any other value selects the records list.
        if (searchType.equals("0")) {
            searchHisList = SearchHistoryStore.loadSearches();
        } else {
            searchHisList = SearchHistoryStore.loadRecords();
        }

        for (SearchHis searchHis : searchHisList) {
            // Entries with an empty keyword are skipped. The first entry whose keyword exactly
            // equals keyWorld keeps its id and gets a new timestamp, and the method returns, so no
            // new entry is created.
            if (!StringUtils.isEmpty(searchHis.getKeyWorld()) && searchHis.getKeyWorld().equals(keyWorld)) {
                // The timestamp is stored as a decimal string of milliseconds since the epoch.
                String ct = String.valueOf(System.currentTimeMillis());
                searchHis.setCt(ct);
                SearchHistoryStore.insert(searchHis.getId(), searchHis.getKeyWorld(), ct, searchType);
                return;
            }
        }

        SearchHis info = new SearchHis();
        info.setCt(String.valueOf(System.currentTimeMillis()));
        // A random UUID becomes the id only for a keyword not already in the list for that type.
        info.setId(UUID.randomUUID().toString());
        info.setKeyWorld(keyWorld);
        SearchHistoryStore.insert(info.getId(), info.getKeyWorld(), info.getCt(), searchType);
    }

    /**
     * 刷新搜索记录
     *
     * @param searchType 搜索记录类型
     */
    public void refreshHistory(String searchType) {
        List<SearchHis> searchList;
        if (searchType.equals("0")) {
            searchList = SearchHistoryStore.loadSearches();
        } else {
            searchList = SearchHistoryStore.loadRecords();
        }
        // An empty history hides the list and leaves the adapter's current items unchanged.
        if (ValidationUtils.isEmptyList(searchList)) {
            mRvHistoryList.setVisibility(View.GONE);
        } else {
            mRvHistoryList.setVisibility(View.VISIBLE);
            // For example, 23 stored entries delete indexes 22, 21 and 20 both from the store,
            // matched by keyword and type, and from the list, leaving 20 for the adapter.
            if (searchList.size() > 20) {
                // remove from the end so every entry past the first 20 is dropped
                for (int i = searchList.size() - 1; i >= 20; i--) {
                    String value = searchList.get(i).getKeyWorld();
                    SearchHistoryStore.deleteByValueAndType(value, searchType);
                    searchList.remove(i);
                }
            }
            this.getHistoryAdapter().setItems(searchList);
        }
    }

    /**
     * 更新键盘
     */
    public void updateKeyboard() {
        // The keyboard follows the panel: hidden while the result area is visible, shown on the
        // search box otherwise.
        if (mLlLoading.getVisibility() == View.VISIBLE) {
            KeyboardUtils.hideKeyboard(this);
        } else {
            KeyboardUtils.showKeyboard(this, searchEt);
        }
    }

    /**
     * 搜索关键字
     */
    public String getKeyword() {
        // Trimmed, so leading or trailing spaces never reach the search or the empty-result
        // message.
        return searchEt.getText().toString().trim();
    }

    /**
     * 搜索历史记录adapter
     */
    abstract public FilterableRecyclerAdapter getHistoryAdapter();

    /**
     * 搜索结果记录adapter
     */
    abstract public FilterableRecyclerAdapter getResultAdapter();
}
