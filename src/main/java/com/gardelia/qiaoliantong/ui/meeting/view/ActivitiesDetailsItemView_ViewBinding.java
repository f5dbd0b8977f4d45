/*
 * Fills ActivitiesDetailsItemView's five view fields by id from the given source view and clears
 * them again on unbind. It keeps the target only between those two calls.
 */
package com.gardelia.qiaoliantong.ui.meeting.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;

public class ActivitiesDetailsItemView_ViewBinding implements Unbinder {
  private ActivitiesDetailsItemView target;

  @UiThread
  public ActivitiesDetailsItemView_ViewBinding(ActivitiesDetailsItemView target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the source or the view has another type. The
    // quoted text names the field in that error, so a layout mismatch surfaces at bind time.
    target.mIconIv = Utils.findRequiredViewAsType(source, R.id.iconIv, "field 'mIconIv'", ImageView.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.titleTv, "field 'mTitleTv'", TextView.class);
    target.mValueTv = Utils.findRequiredViewAsType(source, R.id.valueTv, "field 'mValueTv'", TextView.class);
    target.mUpdateIv = Utils.findRequiredViewAsType(source, R.id.updateIv, "field 'mUpdateIv'", ImageView.class);
    target.mArrowIv = Utils.findRequiredViewAsType(source, R.id.arrowIv, "field 'mArrowIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivitiesDetailsItemView target = this.target;
    // Unbinding twice throws instead of silently doing nothing. The target is nulled before its
    // fields so the state reads as cleared from then on.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIconIv = null;
    target.mTitleTv = null;
    target.mValueTv = null;
    target.mUpdateIv = null;
    target.mArrowIv = null;
  }
}
