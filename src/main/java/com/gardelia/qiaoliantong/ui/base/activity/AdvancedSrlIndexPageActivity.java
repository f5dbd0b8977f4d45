/*
 * Binds paged results to the list adapter held by the recycler view and keeps that list in step
 * with each load. On creation it resolves the adapter and then starts the first load. The base
 * class reports the outcome through callbacks. A first page replaces the list. An older page drops
 * repeated items and then appends. Completion and failure handlers update the refresh spinner, the
 * load-more footer and the loading layout.
 */
package com.gardelia.qiaoliantong.ui.base.activity;

import android.os.Bundle;

import com.gardelia.qiaoliantong.error.ErrorHandler;
import com.gardelia.qiaoliantong.ui.base.adapter.FilterableRecyclerAdapter;
import com.gardelia.qiaoliantong.utils.ListUtils;
import com.gardelia.qiaoliantong.widget.recyclerdecor.RecyclerViewWithHeaderAndFooter;

import java.util.List;

public abstract class AdvancedSrlIndexPageActivity<T, V> extends BaseSrlIndexPageActivity<T> {

    /**
     * Set in onCreate before the first load starts. Every callback below reads it, so it must be
     * non-null by then.
     */
    protected FilterableRecyclerAdapter<V> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A header/footer wrapper keeps the real adapter inside it, so the inner one is taken. In
        // both branches the adapter must be a FilterableRecyclerAdapter, or the cast throws.
        if (getRecyclerView() instanceof RecyclerViewWithHeaderAndFooter) {
            adapter = (FilterableRecyclerAdapter<V>) ((RecyclerViewWithHeaderAndFooter) getRecyclerView()).getInnerAdapter();
        } else {
            adapter = (FilterableRecyclerAdapter<V>) getRecyclerView().getAdapter();
        }
        // Placed after the adapter is resolved, because the load callbacks use it.
        loadFirstPage(true);
    }

    @Override
    public int getLoadedCount() {
        return adapter.getItemCount();
    }

    @Override
    public void onOlderPageLoaded(final T page) {
        // drop items already shown that appear again in the loaded page
        adapter.removeItemsFromMatch(new ListUtils.Predicate<V>() {

            @Override
            public boolean test(V dataItem) {
                // Matching goes through List.contains and so through equals of V. A null page or a
                // null list matches nothing, and nothing is removed.
                if (page != null) {
                    List<V> pageItems = toList(page);
                    if (pageItems != null && pageItems.contains(dataItem)) {
                        return true;
                    }
                }
                return false;
            }
        });
        if (page != null && toList(page) != null) {
            adapter.addItems(toList(page));
        }
    }

    @Override
    public void onFirstPageLoaded(T page) {
        adapter.setItems(toList(page));
        // The count is read after setItems, so it reflects only the new first page.
        if (getLoadedCount() == 0) {
            getLoadingLayout().showEmpty();
        }
    }

    @Override
    public void onPageCompleted(LoadType type, T page) {
        getLoadingLayout().showContent();
        switch (type) {
            case olderPage:
                List<V> pageItems = toList(page);
                // A short page tells the footer there is no more to load. With page size 20, a
                // page of 15 items passes false as the second argument and a page of 20 passes
                // true.
                if (pageItems == null || pageItems.size() < getPageSize()) {
                    getLoadMoreContainer().loadMoreFinish(false, false);
                } else {
                    getLoadMoreContainer().loadMoreFinish(false, true);
                }
                break;
            case firstPage:
                getRefreshLayout().setRefreshing(false);
                getLoadMoreContainer().loadMoreFinish(false, true);
                break;

        }
    }

    @Override
    public void onPageFailed(LoadType type, Throwable throwable) {
        if (type == LoadType.firstPage) {
            getRefreshLayout().setRefreshing(false);
            // The full error view appears only when nothing is shown yet. Otherwise the current
            // list stays and the throwable goes to ErrorHandler.
            if (shouldShowEmptyView() && getLoadedCount() == 0) {
                getLoadingLayout().showError();
            } else {
                ErrorHandler.handleError(this, throwable);
            }
        } else {
            getLoadMoreContainer().loadMoreError(0, null);
        }
    }

    /**
     * The default is a cast of the page itself. A subclass whose page type is not a List must
     * override this, or a ClassCastException follows.
     */
    protected List<V> toList(T page) {
        return (List<V>) page;
    }

    @Override
    public int getPageSize() {
        return 20;
    }

    protected boolean shouldShowEmptyView() {
        return true;
    }
}
