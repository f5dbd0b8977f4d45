/*
 * Assigns the LoadingLayout with id loadingLayout to CountryOrgListActivity.mLoadingLayout and
 * clears that field in unbind. The target field doubles as a live flag: it is nulled on the first
 * unbind, so a second call throws IllegalStateException.
 */
package com.gardelia.qiaoliantong.ui.service.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.widget.LoadingLayout;

public class CountryOrgListActivity_ViewBinding implements Unbinder {
  private CountryOrgListActivity target;

  @UiThread
  public CountryOrgListActivity_ViewBinding(CountryOrgListActivity target, View source) {
    this.target = target;

    // Throws if the layout lacks a view with this id, or if the view is not a LoadingLayout.
    target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.loadingLayout, "field 'mLoadingLayout'", LoadingLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CountryOrgListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoadingLayout = null;
  }
}
