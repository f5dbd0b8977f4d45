/*
 * Fills the activity's image pager and status-bar view fields by looking each one up by id in the
 * given root view. unbind sets both fields back to null, and it may run only once per binding.
 */
package com.gardelia.qiaoliantong.ui.common.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.widget.StatusBarHeightView;

public class WebImageViewActivity_ViewBinding implements Unbinder {
  private WebImageViewActivity target;

  @UiThread
  public WebImageViewActivity_ViewBinding(WebImageViewActivity target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.imagePager, "field 'mViewPager'", ViewPager.class);
    target.mStatusBarHeightView = Utils.findRequiredViewAsType(source, R.id.statusBar, "field 'mStatusBarHeightView'", StatusBarHeightView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebImageViewActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mStatusBarHeightView = null;
  }
}
