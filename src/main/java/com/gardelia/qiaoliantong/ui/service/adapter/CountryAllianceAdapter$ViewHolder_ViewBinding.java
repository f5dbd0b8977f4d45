/*
 * Binds the single title TextView of a CountryAllianceAdapter row holder to the row's titleTv
 * view, and releases it on unbind.
 */
package com.gardelia.qiaoliantong.ui.service.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;

public class CountryAllianceAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CountryAllianceAdapter.ViewHolder target;

  @UiThread
  public CountryAllianceAdapter$ViewHolder_ViewBinding(CountryAllianceAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.titleTv = Utils.findRequiredViewAsType(source, R.id.titleTv, "field 'titleTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CountryAllianceAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Because target is cleared before the field, a repeated unbind hits the null check and throws
    // instead of silently succeeding.
    this.target = null;

    target.titleTv = null;
  }
}
