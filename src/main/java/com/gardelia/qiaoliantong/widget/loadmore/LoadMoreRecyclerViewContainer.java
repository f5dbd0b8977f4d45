/*
 * Pages a RecyclerView found among its children. A scroll that reaches the bottom of the list, or
 * a tap on the footer, calls tryLoadMore, which asks the LoadMoreHandler for the next page. The
 * loading flag then stays set until loadMoreFinish or loadMoreError is called back. The loading
 * and hasMore flags stop a second request while one is running or after the last page. showFooter
 * turns a string resource into the footer's text, and 0 hides the footer.
 */
package com.gardelia.qiaoliantong.widget.loadmore;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.utils.DensityUtils;
import com.gardelia.qiaoliantong.widget.recyclerdecor.RecyclerViewWithHeaderAndFooter;

/**
 * Holds a RecyclerView and asks its LoadMoreHandler for the next page when the list is scrolled
 * to its end (or tapped at its footer). The footer shows the state of the load.
 */
public class LoadMoreRecyclerViewContainer extends LinearLayout implements LoadMoreContainer {
    private RecyclerView recyclerView;
    private TextView footerView;
    private LoadMoreHandler loadMoreHandler;
    /**
     * When false, scrolling to the end never loads anything; only a footer tap does, and after
     * each page the footer shows a tap prompt.
     */
    private boolean autoLoadMore = true;
    /**
     * Shows the loading text in the footer before the first page has been requested.
     */
    private boolean showLoadingForFirstPage;
    /**
     * Lets a page that is too short to scroll ask for the next page by itself, after
     * loadMoreFinish.
     */
    private boolean canLoadMoreNoScroll;
    /**
     * Set from the moment a page is requested until this container is told that the load finished
     * or failed.
     */
    private boolean loading;
    /**
     * Set to false when a finish reports the last page; from then on tryLoadMore returns at once.
     */
    private boolean hasMore = true;

    public LoadMoreRecyclerViewContainer(Context context) {
        super(context);
    }

    public LoadMoreRecyclerViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOrientation(VERTICAL);
        // Takes the first RecyclerView child; the scroll listener below needs one to be present.
        for (int i = 0; i < getChildCount() && recyclerView == null; i++) {
            if (getChildAt(i) instanceof RecyclerView) {
                recyclerView = (RecyclerView) getChildAt(i);
            }
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // canScrollVertically(1) is false once the list cannot move further down. Every
                // scroll event at the bottom calls tryLoadMore, and its guards stop repeated
                // requests.
                if (autoLoadMore && !rv.canScrollVertically(1)) {
                    tryLoadMore();
                }
            }
        });
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public View getLoadMoreView() {
        return footerView;
    }

    /**
     * Adds the footer: into the list when it takes footers, else below it.
     */
    public void useDefaultFooter() {
        footerView = new TextView(getContext());
        footerView.setGravity(Gravity.CENTER);
        int padding = DensityUtils.dpToPx(getContext(), 12);
        footerView.setPadding(padding, padding, padding, padding);
        // RecyclerView layout params are used because the footer may become a row of the list.
        footerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tryLoadMore();
            }
        });
        // With header and footer support, the footer becomes the last row of the list and scrolls
        // with it; otherwise it is a fixed view below the list in this vertical layout.
        if (recyclerView instanceof RecyclerViewWithHeaderAndFooter) {
            ((RecyclerViewWithHeaderAndFooter) recyclerView).addFooterView(footerView);
        } else {
            addView(footerView);
        }
        // The footer starts hidden unless loading text for the first page was asked for.
        showFooter(showLoadingForFirstPage ? R.string.load_more_loading : 0);
    }

    /**
     * Extra views are placed the same way as the default footer: in the list, or else stacked
     * below it.
     */
    public void addFooterView(View view) {
        if (recyclerView instanceof RecyclerViewWithHeaderAndFooter) {
            ((RecyclerViewWithHeaderAndFooter) recyclerView).addFooterView(view);
        } else {
            addView(view);
        }
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    public void setShowLoadingForFirstPage(boolean showLoadingForFirstPage) {
        this.showLoadingForFirstPage = showLoadingForFirstPage;
        // If the footer does not exist yet, only the flag takes effect, and useDefaultFooter reads
        // it later.
        showFooter(showLoadingForFirstPage ? R.string.load_more_loading : 0);
    }

    public void setCanLoadMoreNoScroll(boolean canLoadMoreNoScroll) {
        this.canLoadMoreNoScroll = canLoadMoreNoScroll;
    }

    public void setLoadMoreHandler(LoadMoreHandler loadMoreHandler) {
        this.loadMoreHandler = loadMoreHandler;
    }

    private void tryLoadMore() {
        // Guards, in order: one load at a time, none after the last page, none without a handler,
        // and none that the handler refuses.
        if (loading || !hasMore || loadMoreHandler == null || !loadMoreHandler.canLoadMore()) {
            return;
        }
        // Set before the callback, so a handler that answers synchronously with loadMoreFinish
        // clears it again.
        loading = true;
        showFooter(R.string.load_more_loading);
        loadMoreHandler.onLoadMore(this);
    }

    @Override
    public void loadMoreFinish(boolean emptyResult, boolean hasMore) {
        loading = false;
        this.hasMore = hasMore;
        if (!hasMore) {
            // An empty last result hides the footer; a non-empty one shows the no-more tip.
            showFooter(emptyResult ? 0 : R.string.no_more_tip);
        } else {
            // The footer is hidden when more pages load by scrolling, and shows a tap prompt when
            // loading is by tap.
            showFooter(autoLoadMore ? 0 : R.string.load_more_click);
            // A page too short to scroll cannot reach the end by scrolling, so the next one is
            // asked for at once.
            if (canLoadMoreNoScroll && autoLoadMore) {
                // Posted to run after the current message, which gives the new items a chance to
                // be laid out before the list's scrollability is checked.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (!recyclerView.canScrollVertically(1)) {
                            tryLoadMore();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void loadMoreError(int errorCode, String errorMessage) {
        loading = false;
        // The error code and message are not shown, only a generic error text. hasMore is left
        // unchanged, so a later scroll or tap tries again.
        showFooter(R.string.load_more_error);
    }

    private void showFooter(int textId) {
        // Without useDefaultFooter there is no footer, and state changes show nothing.
        if (footerView == null) {
            return;
        }
        footerView.setVisibility(textId == 0 ? GONE : VISIBLE);
        if (textId != 0) {
            footerView.setText(textId);
        }
    }
}
