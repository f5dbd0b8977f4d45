/*
 * Binds the WebViewEx with id web into DynamicsNewsActivity when ButterKnife.bind runs, and sets
 * it back to null on unbind.
 */
package com.gardelia.qiaoliantong.ui.meeting.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.widget.WebViewEx;

public class DynamicsNewsActivity_ViewBinding implements Unbinder {
  private DynamicsNewsActivity target;

  @UiThread
  public DynamicsNewsActivity_ViewBinding(DynamicsNewsActivity target, View source) {
    this.target = target;

    target.mWeb = Utils.findRequiredViewAsType(source, R.id.web, "field 'mWeb'", WebViewEx.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DynamicsNewsActivity target = this.target;
    // target is set to null first, so calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWeb = null;
  }
}
