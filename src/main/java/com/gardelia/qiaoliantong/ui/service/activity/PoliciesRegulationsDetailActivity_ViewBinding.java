/*
 * Binds the WebViewEx of PoliciesRegulationsDetailActivity by id from the inflated views and
 * clears it on unbind. The field is set only in the constructor and must not be used after unbind.
 */
package com.gardelia.qiaoliantong.ui.service.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.widget.WebViewEx;

public class PoliciesRegulationsDetailActivity_ViewBinding implements Unbinder {
  private PoliciesRegulationsDetailActivity target;

  @UiThread
  public PoliciesRegulationsDetailActivity_ViewBinding(PoliciesRegulationsDetailActivity target,
      View source) {
    this.target = target;

    target.mWeb = Utils.findRequiredViewAsType(source, R.id.web, "field 'mWeb'", WebViewEx.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PoliciesRegulationsDetailActivity target = this.target;
    // Calling unbind twice throws, since the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWeb = null;
  }
}
