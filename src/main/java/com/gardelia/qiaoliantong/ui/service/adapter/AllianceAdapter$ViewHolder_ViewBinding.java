/*
 * Wires the title TextView of an AllianceAdapter row holder to the row's titleTv view, and clears
 * that reference again on unbind.
 */
package com.gardelia.qiaoliantong.ui.service.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;

public class AllianceAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AllianceAdapter.ViewHolder target;

  @UiThread
  public AllianceAdapter$ViewHolder_ViewBinding(AllianceAdapter.ViewHolder target, View source) {
    this.target = target;

    // Throws if the row has no titleTv view or that view is not a TextView.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.titleTv, "field 'titleTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AllianceAdapter.ViewHolder target = this.target;
    // A second unbind throws here, since the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
  }
}
