/*
 * Drives a timeline-style list that can grow in both directions: newer pages go on top and older
 * pages go at the bottom. On creation it resolves the adapter from the recycler view and starts
 * the first load. The base class then calls back with each page and its outcome. Deduplication by
 * equals keeps an item from showing twice when pages overlap. The completion and error handlers
 * update the refresh spinner, the load-more footer and the loading layout for each load type.
 */
package com.gardelia.qiaoliantong.ui.base.activity;

import android.os.Bundle;

import com.gardelia.qiaoliantong.error.ErrorHandler;
import com.gardelia.qiaoliantong.ui.base.adapter.FilterableRecyclerAdapter;
import com.gardelia.qiaoliantong.utils.ListUtils;
import com.gardelia.qiaoliantong.widget.recyclerdecor.RecyclerViewWithHeaderAndFooter;

import java.util.List;

public abstract class AdvancedSrlTimelineActivity<T, V> extends BaseSrlTimelineActivity<T> {

    /**
     * Assigned in onCreate before loadFirstPage. All the callbacks and getItemCount depend on it.
     */
    protected FilterableRecyclerAdapter<V> adapter;

    /**
     * Subclasses return false to skip removing repeated items when a newer page arrives. Older
     * pages are deduplicated in either case.
     */
    public boolean isDedupEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The header/footer wrapper holds the real adapter inside it. The adapter must be a
        // FilterableRecyclerAdapter, or the cast throws.
        if (getRecyclerView() instanceof RecyclerViewWithHeaderAndFooter) {
            adapter = (FilterableRecyclerAdapter<V>) ((RecyclerViewWithHeaderAndFooter) getRecyclerView()).getInnerAdapter();
        } else {
            adapter = (FilterableRecyclerAdapter<V>) getRecyclerView().getAdapter();
        }

        loadFirstPage(true);
    }

    @Override
    public void onOlderPageLoaded(final T page) {
        // drop items already shown that appear again in the loaded page
        adapter.removeItemsFromMatch(new ListUtils.Predicate<V>() {

            @Override
            public boolean test(V dataItem) {
                // Compares by List.contains, so equals of V decides what counts as a repeat. A
                // null page removes nothing.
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
        if (getItemCount() == 0) {
            getLoadingLayout().showEmpty();
        } else {
            getLoadingLayout().showContent();
        }
    }

    @Override
    public void onNewerPageLoaded(final T page) {
        if (!isDedupEnabled()) {
            // No dedup, so items already shown can appear twice.
            adapter.insertItems(0, toList(page));
        } else {
            // Shown items repeated in the newer page are removed; the whole page is then inserted
            // at index 0.
            List<V> pageItems = toList(page);
            if (pageItems != null) {
                // Each item is removed before the insert, so a repeated item ends up only at its
                // new top position. For example, shown [B, C] and page [A, B] give [A, B, C].
                for (V item : pageItems) {
                    adapter.removeItem(item);
                }
            }
            adapter.insertItems(0, toList(page));
        }
    }

    @Override
    public void onLoadCompleted(LoadType type, T page) {
        getLoadingLayout().showContent();
        switch (type) {
            case olderPage:
                List<V> pageItems = toList(page);
                // A full page (20 items by default) keeps load-more open. A shorter or null page
                // closes it by passing false as the second argument.
                if (page != null && pageItems.size() >= getPageSize()) {
                    getLoadMoreContainer().loadMoreFinish(false, true);
                } else {
                    getLoadMoreContainer().loadMoreFinish(false, false);
                }
                break;
            case firstPage:
                // This is checked after the first page has been set, so an empty first page ends
                // on the empty view rather than the content shown above.
                if (isEmptyStateEnabled() && getItemCount() == 0) {
                    getLoadingLayout().showEmpty();
                } else {
                    getLoadingLayout().showContent();
                }
                getRefreshLayout().setRefreshing(false);
                getLoadMoreContainer().loadMoreFinish(false, true);
                break;
            case newerPage:
                getRefreshLayout().setRefreshing(false);
                getLoadMoreContainer().loadMoreFinish(false, true);
                break;
        }
    }

    @Override
    public void onLoadError(LoadType type, Throwable throwable) {
        switch (type) {
            case newerPage:
                getRefreshLayout().setRefreshing(false);
                ErrorHandler.handleError(this, throwable);
                break;
            case olderPage:
                getLoadMoreContainer().loadMoreError(0, null);
                break;
            case firstPage:
                getRefreshLayout().setRefreshing(false);
                // With no items shown, the full error view replaces the list. Otherwise the old
                // items stay visible and the throwable goes to ErrorHandler.
                if (shouldShowEmptyView() && getItemCount() == 0) {
                    getLoadingLayout().showError();
                } else {
                    getLoadingLayout().showContent();
                    ErrorHandler.handleError(this, throwable);
                }
                break;
        }
    }

    public int getItemCount() {
        return adapter.getItemCount();
    }

    /**
     * The default is a cast of the page itself. Subclasses with a non-List page type must override
     * this, or a ClassCastException follows.
     */
    protected List<V> toList(T page) {
        return (List<V>) page;
    }

    protected boolean shouldShowEmptyView() {
        return true;
    }

    /**
     * Returning false keeps content shown after an empty first page completes. onFirstPageLoaded
     * still shows the empty view for an empty page.
     */
    protected boolean isEmptyStateEnabled() {
        return true;
    }

    @Override
    public int getPageSize() {
        return 20;
    }
}
