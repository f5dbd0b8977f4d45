/*
 * Binds the single RecyclerView of DynamicsImageViewActivity by id when the activity calls
 * ButterKnife.bind, and clears it on unbind.
 */
package com.gardelia.qiaoliantong.ui.meeting.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;

public class DynamicsImageViewActivity_ViewBinding implements Unbinder {
  private DynamicsImageViewActivity target;

  @UiThread
  public DynamicsImageViewActivity_ViewBinding(DynamicsImageViewActivity target,
      View source) {
    this.target = target;

    target.mDynamicsImageRv = Utils.findRequiredViewAsType(source, R.id.dynamicsImageRv, "field 'mDynamicsImageRv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DynamicsImageViewActivity target = this.target;
    // A second unbind throws, because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDynamicsImageRv = null;
  }
}
