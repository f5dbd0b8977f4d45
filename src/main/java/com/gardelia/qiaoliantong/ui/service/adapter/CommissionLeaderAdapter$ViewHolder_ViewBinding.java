/*
 * Connects the three TextViews of a CommissionLeaderAdapter row holder (name, duty and location)
 * to the row's views by id, and sets them back to null on unbind. The binding keeps its own
 * reference to the target so that unbind can tell when it has already been called.
 */
package com.gardelia.qiaoliantong.ui.service.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;

public class CommissionLeaderAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CommissionLeaderAdapter.ViewHolder target;

  @UiThread
  public CommissionLeaderAdapter$ViewHolder_ViewBinding(CommissionLeaderAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if its id is missing from the row or is not a TextView, so the layout
    // must contain all three views.
    target.mTvLeaderName = Utils.findRequiredViewAsType(source, R.id.tvLeaderName, "field 'mTvLeaderName'", TextView.class);
    target.mTvLeaderDuty = Utils.findRequiredViewAsType(source, R.id.tvLeaderDuty, "field 'mTvLeaderDuty'", TextView.class);
    target.mTvLeaderLocal = Utils.findRequiredViewAsType(source, R.id.tvLeaderLocal, "field 'mTvLeaderLocal'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommissionLeaderAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvLeaderName = null;
    target.mTvLeaderDuty = null;
    target.mTvLeaderLocal = null;
  }
}
