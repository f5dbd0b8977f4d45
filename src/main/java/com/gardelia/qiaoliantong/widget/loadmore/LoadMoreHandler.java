package com.gardelia.qiaoliantong.widget.loadmore;

public interface LoadMoreHandler {

    /**
     * Whether a load may start now, e.g. not while a pull-to-refresh runs.
     */
    boolean canLoadMore();

    void onLoadMore(LoadMoreContainer loadMoreContainer);
}
