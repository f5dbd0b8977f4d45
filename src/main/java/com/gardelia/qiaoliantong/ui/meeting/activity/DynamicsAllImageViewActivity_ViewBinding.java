/*
 * Connects DynamicsAllImageViewActivity's pager field to its view in the inflated layout and
 * clears it again. The constructor fills the field from the source view, and unbind nulls it and
 * drops the stored activity.
 */
package com.gardelia.qiaoliantong.ui.meeting.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.extras.viewpager.PullToRefreshViewPager;
import com.gardelia.qiaoliantong.R;

public class DynamicsAllImageViewActivity_ViewBinding implements Unbinder {
  private DynamicsAllImageViewActivity target;

  @UiThread
  public DynamicsAllImageViewActivity_ViewBinding(DynamicsAllImageViewActivity target,
      View source) {
    this.target = target;

    // A required lookup throws if the id is missing or the view is not a PullToRefreshViewPager.
    target.mImageVp = Utils.findRequiredViewAsType(source, R.id.imageVp, "field 'mImageVp'", PullToRefreshViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DynamicsAllImageViewActivity target = this.target;
    // The target is cleared on the first call, so any later unbind throws instead of repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageVp = null;
  }
}
