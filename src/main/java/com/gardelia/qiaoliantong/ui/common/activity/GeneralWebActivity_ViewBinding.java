/*
 * Assigns the activity's web view and loading layout from the inflated layout, and clears both
 * fields on unbind.
 */
package com.gardelia.qiaoliantong.ui.common.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.widget.LoadingLayout;
import com.gardelia.qiaoliantong.widget.WebViewTbs;

public class GeneralWebActivity_ViewBinding implements Unbinder {
  private GeneralWebActivity target;

  @UiThread
  public GeneralWebActivity_ViewBinding(GeneralWebActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the view is missing or has the wrong type.
    target.mWeb = Utils.findRequiredViewAsType(source, R.id.web, "field 'mWeb'", WebViewTbs.class);
    target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.loadingLayout, "field 'mLoadingLayout'", LoadingLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GeneralWebActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWeb = null;
    target.mLoadingLayout = null;
  }
}
