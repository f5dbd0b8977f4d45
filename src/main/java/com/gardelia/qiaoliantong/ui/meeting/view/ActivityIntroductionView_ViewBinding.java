/*
 * Fills ActivityIntroductionView's text and web view fields from the source view and nulls them on
 * unbind. The target is held only in between.
 */
package com.gardelia.qiaoliantong.ui.meeting.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.widget.WebViewEx;

public class ActivityIntroductionView_ViewBinding implements Unbinder {
  private ActivityIntroductionView target;

  @UiThread
  public ActivityIntroductionView_ViewBinding(ActivityIntroductionView target, View source) {
    this.target = target;

    // Both lookups throw if the id is absent or has an unexpected type. This includes a layout
    // that uses a plain WebView in place of WebViewEx.
    target.mTvIntroduction = Utils.findRequiredViewAsType(source, R.id.tvIntroduction, "field 'mTvIntroduction'", TextView.class);
    target.mWebIntroduction = Utils.findRequiredViewAsType(source, R.id.webIntroduction, "field 'mWebIntroduction'", WebViewEx.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityIntroductionView target = this.target;
    // A second unbind call throws rather than clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvIntroduction = null;
    target.mWebIntroduction = null;
  }
}
