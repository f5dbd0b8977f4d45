/*
 * ButterKnife binder that assigns the result list and the loading layout of
 * ParticipantSearchResultActivity from the source view, and clears both on unbind.
 */
package com.gardelia.qiaoliantong.ui.meeting.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.widget.LoadingLayout;
import com.gardelia.qiaoliantong.widget.recyclerdecor.RecyclerViewWithHeaderAndFooter;

public class ParticipantSearchResultActivity_ViewBinding implements Unbinder {
  private ParticipantSearchResultActivity target;

  @UiThread
  public ParticipantSearchResultActivity_ViewBinding(ParticipantSearchResultActivity target,
      View source) {
    this.target = target;

    target.mRvView = Utils.findRequiredViewAsType(source, R.id.rvView, "field 'mRvView'", RecyclerViewWithHeaderAndFooter.class);
    target.mLoadingLayoutView = Utils.findRequiredViewAsType(source, R.id.loadingLayoutView, "field 'mLoadingLayoutView'", LoadingLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ParticipantSearchResultActivity target = this.target;
    // Throws on a second unbind, since the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvView = null;
    target.mLoadingLayoutView = null;
  }
}
