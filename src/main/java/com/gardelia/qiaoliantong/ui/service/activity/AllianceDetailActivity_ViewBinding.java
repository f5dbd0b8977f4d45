/*
 * Assigns the WebViewEx with id web to AllianceDetailActivity.mWeb and clears that field in
 * unbind. Clearing target first makes a repeated unbind throw instead of running twice.
 */
package com.gardelia.qiaoliantong.ui.service.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.widget.WebViewEx;

public class AllianceDetailActivity_ViewBinding implements Unbinder {
  private AllianceDetailActivity target;

  @UiThread
  public AllianceDetailActivity_ViewBinding(AllianceDetailActivity target, View source) {
    this.target = target;

    // Throws if the layout has no view with id web, or if that view is not a WebViewEx.
    target.mWeb = Utils.findRequiredViewAsType(source, R.id.web, "field 'mWeb'", WebViewEx.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AllianceDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWeb = null;
  }
}
