package com.gardelia.qiaoliantong.widget.loadmore;

public interface LoadMoreContainer {

    /**
     * Ends the running load; hasMore tells whether another page may follow.
     */
    void loadMoreFinish(boolean emptyResult, boolean hasMore);

    void loadMoreError(int errorCode, String errorMessage);
}
