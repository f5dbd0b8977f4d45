/*
 * Connects cursor-based timeline loading to a FilterableRecyclerAdapter, unwrapping it from a
 * header/footer RecyclerView when needed. The adapter is found at view creation, but the cached
 * refresh starts only in onInitFragmentData. Subclasses supply the page size and the loadLazily
 * value. Through isIncremental they can also switch older pages from merge-with-dedup to a plain
 * append.
 */
package com.gardelia.qiaoliantong.ui.base.fragment;

import android.os.Bundle;

import com.gardelia.qiaoliantong.error.ErrorHandler;
import com.gardelia.qiaoliantong.ui.base.adapter.FilterableRecyclerAdapter;
import com.gardelia.qiaoliantong.utils.ListUtils;
import com.gardelia.qiaoliantong.widget.recyclerdecor.RecyclerViewWithHeaderAndFooter;

import java.util.List;

public abstract class AdapterTimelineFragment<T, V> extends RefreshTimelineFragment<T> {

    protected FilterableRecyclerAdapter<V> adapter;



    @Override
    public void onFragmentCreateView(Bundle bundle) {
        super.onFragmentCreateView(bundle);
        if(getRvView() instanceof RecyclerViewWithHeaderAndFooter) {
            adapter=(FilterableRecyclerAdapter<V>)((RecyclerViewWithHeaderAndFooter)getRvView()).getInnerAdapter();
        }else{
            adapter = (FilterableRecyclerAdapter<V>) getRvView().getAdapter();
        }

    }

    @Override
    public void onInitFragmentData() {
        super.onInitFragmentData();
        refresh(true);
    }

    @Override
    public void onOlderData(final T result) {
        // Paged mode appends the page as it is. Incremental mode first removes shown items equal
        // to ones in the page, so overlapping results move to the end instead of appearing twice.
        if(!isIncremental()) {
            if(result != null && getItems(result) != null) {
                this.adapter.addItems(getItems(result));
            }
        }else{
            //得到的是较旧一页的结果
            this.adapter.removeItemsFromMatch(new ListUtils.Predicate<V>() {
                @Override
                public boolean test(V item) {
                    if (result == null) {
                        return false;
                    } else {
                        List<V> val = AdapterTimelineFragment.this.getItems(result);
                        return val != null && val.contains(item);
                    }
                }
            });
            if(result != null && getItems(result) != null) {
                this.adapter.addItems(getItems(result));
            }
        }
    }

    @Override
    public void onFirstData(T result) {
        adapter.setItems(getItems(result));
        // The empty view depends only on loadLazily() returning 0, not on how many items arrived.
        if(loadLazily() == 0) {
            getLoadingLayout().showEmpty();
        }
    }

    @Override
    public void onPageLoaded(BaseTimelineFragment.LoadType type, T t) {
        getLoadingLayout().showContent();
        // Computed once for both branches. A null page gives a null list, and the t == null test
        // guards it before size() is read.
        List<V> list = getItems(t);
        switch(type) {
            case firstPage:
                getPullRefreshView().setRefreshing(false);
                // A page shorter than getPageSize() ends loading more, e.g. 7 items with a page
                // size of 20; a full page keeps it enabled.
                if(t == null || list.size() < getPageSize()) {
                    getLoadMoreView().loadMoreFinish(false,false);
                }else{
                    getLoadMoreView().loadMoreFinish(false,true);
                }
                break;
            case olderPage:
                if(t == null || list.size() < getPageSize()) {
                    //所有的数据都已经加载完成了
                    getLoadMoreView().loadMoreFinish(false,false);
                }else{
                    getLoadMoreView().loadMoreFinish(false,true);
                }
                break;
        }
    }

    /**
     * 分页加载出错时
     * @param type
     * @param e
     */
    @Override
    public void onPageError(BaseTimelineFragment.LoadType type, Throwable e) {
        if(type == BaseTimelineFragment.LoadType.firstPage) {
            getPullRefreshView().setRefreshing(false);
            // The error layout needs both showEmptyView() and a loadLazily() of 0. Otherwise the
            // content view is shown, and the error goes to ErrorHandler unless shouldShowError()
            // returns false.
            if(showEmptyView() && loadLazily() == 0) {
                getLoadingLayout().showError();
            }else{
                getLoadingLayout().showContent();
                if(shouldShowError()) {
                    ErrorHandler.handleError(getActivity(),e);
                }
            }
        }else{
            // An older-page failure only marks the load-more footer as failed; the items already
            // shown are kept.
            getLoadMoreView().loadMoreError(0,null);
        }
    }


    /**
     * 默认的方法．一般用在加载更早数据的时候T为List<V>
     * 有可能T是包含T的其他类型．如果T是一个包装类，则必须重载这个方法，返回真正的列表
     * @param t c
     * @return item
     */
    protected List<V> getItems(T t) {
        return (List<V>)t;
    }

    public abstract int getPageSize();

    /**
     * 第一页加载失败且没有数据时，是否显示状态视图
     */
    protected boolean showEmptyView() {
        return true;
    }

    /**
     * 第一页加载失败时是否处理错误
     */
    public boolean shouldShowError() {
        return true;
    }

    /**
     * 为0时，第一页加载后显示空状态
     */
    public abstract int loadLazily();

    /**
     * 是否使用增量加载．而不是分页加载．默认可以实现增量加载．如果设置为false。就变成分页加载
     */
    public boolean isIncremental() {
        return true;
    }
}
