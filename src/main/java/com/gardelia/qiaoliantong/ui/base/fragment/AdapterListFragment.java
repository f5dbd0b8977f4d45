/*
 * Connects offset-based paging to a FilterableRecyclerAdapter. It finds the adapter behind the
 * RecyclerView and starts a cached refresh as soon as the view is created. Each page callback then
 * becomes adapter updates plus loading, refresh and load-more view states. The adapter's item
 * count is reported as the loaded count, which the base class uses to compute the next offset.
 */
package com.gardelia.qiaoliantong.ui.base.fragment;

import android.os.Bundle;

import com.gardelia.qiaoliantong.error.ErrorHandler;
import com.gardelia.qiaoliantong.ui.base.adapter.FilterableRecyclerAdapter;
import com.gardelia.qiaoliantong.utils.ListUtils;
import com.gardelia.qiaoliantong.widget.recyclerdecor.RecyclerViewWithHeaderAndFooter;

import java.util.List;

public abstract class AdapterListFragment<T, V> extends PullRefreshLoadMoreFragment<T> {

    protected FilterableRecyclerAdapter<V> adapter;



    @Override
    public void onFragmentCreateView(Bundle bundle) {
        super.onFragmentCreateView(bundle);
        // A header/footer wrapper holds the real adapter inside, so it is unwrapped. Either way
        // the adapter must be a FilterableRecyclerAdapter or the cast throws.
        if(getRecyclerView() instanceof RecyclerViewWithHeaderAndFooter) {
            adapter=(FilterableRecyclerAdapter<V>)((RecyclerViewWithHeaderAndFooter)getRecyclerView()).getInnerAdapter();
        }else{
            adapter = (FilterableRecyclerAdapter<V>) getRecyclerView().getAdapter();
        }
        refresh(true);
    }



    @Override
    public int getLoadedCount() {
        return adapter.getItemCount();
    }


    @Override
    public void onOlderData(final T result) {
        //得到的是较旧一页的结果
        this.adapter.removeItemsFromMatch(new ListUtils.Predicate<V>() {
            @Override
            public boolean test(V item) {
                if(result == null) {
                    return false;
                }else{
                    List<V> val = AdapterListFragment.this.getItems(result);
                    return val != null && val.contains(item);
                }
            }
        });
        if(result != null && getItems(result) != null) {
            this.adapter.addItems(getItems(result));
        }
    }

    @Override
    public void onFirstData(T result) {
        // With a cached refresh this runs for the cache and again for the network result, each
        // time replacing the whole list.
        adapter.setItems(getItems(result));

        if(getLoadedCount() == 0) {
            getLoadingLayout().showEmpty();
        }
    }

    @Override
    public void onPageLoaded(BaseIndexPageFragment.LoadType type, T t) {
        getLoadingLayout().showContent();
        switch(type) {
            case firstPage:
                getRefreshLayout().setRefreshing(false);
                // After the first page, more data is always assumed. Only an older page shorter
                // than getPageSize() ends loading more, e.g. 13 items against 20.
                getLoadMoreView().loadMoreFinish(false,true);
                break;
            case olderPage:
                List<V> list = getItems(t);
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
    public void onPageError(BaseIndexPageFragment.LoadType type, Throwable e) {
        if(type == BaseIndexPageFragment.LoadType.firstPage) {
            getRefreshLayout().setRefreshing(false);
            // A first-page error with nothing shown swaps in the error layout; otherwise the
            // current items stay and the error is reported.
            if(loadLazily() && getLoadedCount() == 0) {
                getLoadingLayout().showError();
            }else{
                ErrorHandler.handleError(getActivity(),e);
            }
        }else{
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

    @Override
    public int getPageSize() {
        return 20;
    }

    protected boolean loadLazily() {
        return true;
    }

}
