/*
 * Looks up seven views of a BaseSearchActivity by resource id inside a given root view and stores
 * them in the activity's fields, then clears those fields again in unbind. The constructor
 * performs every lookup at once. unbind may run only once, because a second call finds the target
 * already null and throws.
 */
package com.gardelia.qiaoliantong.ui.base.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.widget.LoadingLayout;
import com.gardelia.qiaoliantong.widget.loadmore.LoadMoreRecyclerViewContainer;
import com.gardelia.qiaoliantong.widget.recyclerdecor.RecyclerViewWithHeaderAndFooter;

public class BaseSearchActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and reset to null by unbind; null means the bindings are already
   * cleared.
   */
  private BaseSearchActivity target;

  @UiThread
  public BaseSearchActivity_ViewBinding(BaseSearchActivity target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType fails when the id is absent from source or the view has another
    // type, and the quoted field name labels that failure.
    target.mRvHistoryList = Utils.findRequiredViewAsType(source, R.id.rvHistoryList, "field 'mRvHistoryList'", RecyclerViewWithHeaderAndFooter.class);
    target.mCustomRootContainer = Utils.findRequiredViewAsType(source, R.id.customRootContainer, "field 'mCustomRootContainer'", LinearLayout.class);
    target.mLlHisContent = Utils.findRequiredViewAsType(source, R.id.llHisContent, "field 'mLlHisContent'", LinearLayout.class);
    target.mRvView = Utils.findRequiredViewAsType(source, R.id.rvView, "field 'mRvView'", RecyclerViewWithHeaderAndFooter.class);
    target.mLoadMoreView = Utils.findRequiredViewAsType(source, R.id.loadMoreView, "field 'mLoadMoreView'", LoadMoreRecyclerViewContainer.class);
    target.mPullRefreshView = Utils.findRequiredViewAsType(source, R.id.pullRefreshView, "field 'mPullRefreshView'", SwipeRefreshLayout.class);
    target.mLlLoading = Utils.findRequiredViewAsType(source, R.id.llLoading, "field 'mLlLoading'", LoadingLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseSearchActivity target = this.target;
    // Guards against a second unbind, since the field list below was already nulled by the first
    // one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropped before the fields are nulled, so this object no longer refers to the activity even
    // though the local copy is still used below.
    this.target = null;

    // Nulling each view field keeps the activity from holding the views after unbinding; any later
    // use of them fails with a NullPointerException.
    target.mRvHistoryList = null;
    target.mCustomRootContainer = null;
    target.mLlHisContent = null;
    target.mRvView = null;
    target.mLoadMoreView = null;
    target.mPullRefreshView = null;
    target.mLlLoading = null;
  }
}
