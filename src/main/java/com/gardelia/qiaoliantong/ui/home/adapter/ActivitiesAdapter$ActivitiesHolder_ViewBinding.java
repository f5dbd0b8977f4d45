/*
 * Binds an ActivitiesHolder row's cover image and four text fields to views found by id under the
 * row's source view, and clears them all on unbind.
 */
package com.gardelia.qiaoliantong.ui.home.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;

public class ActivitiesAdapter$ActivitiesHolder_ViewBinding implements Unbinder {
  private ActivitiesAdapter.ActivitiesHolder target;

  /**
   * ButterKnife.bind in the holder's initView creates this binding, looking each view up and
   * casting it to its field's type; a missing or mistyped view fails there.
   */
  @UiThread
  public ActivitiesAdapter$ActivitiesHolder_ViewBinding(ActivitiesAdapter.ActivitiesHolder target,
      View source) {
    this.target = target;

    target.mIvActivityCover = Utils.findRequiredViewAsType(source, R.id.ivActivityCover, "field 'mIvActivityCover'", ImageView.class);
    target.mTvActivityTime = Utils.findRequiredViewAsType(source, R.id.tvActivityTime, "field 'mTvActivityTime'", TextView.class);
    target.mTvActivityAddress = Utils.findRequiredViewAsType(source, R.id.tvActivityAddress, "field 'mTvActivityAddress'", TextView.class);
    target.mTvActivityTitle = Utils.findRequiredViewAsType(source, R.id.tvActivityTitle, "field 'mTvActivityTitle'", TextView.class);
    target.mTvActivityStatus = Utils.findRequiredViewAsType(source, R.id.tvActivityStatus, "field 'mTvActivityStatus'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivitiesAdapter.ActivitiesHolder target = this.target;
    // Unbinding works once: the first call nulls the target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvActivityCover = null;
    target.mTvActivityTime = null;
    target.mTvActivityAddress = null;
    target.mTvActivityTitle = null;
    target.mTvActivityStatus = null;
  }
}
