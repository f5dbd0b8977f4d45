/*
 * Binds the infoEt view of the given layout to InfoEditActivity.mInfoEt and clears it again in
 * unbind. findRequiredViewAsType fails when the view is missing or has the wrong type.
 */
package com.gardelia.qiaoliantong.ui.common.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;

public class InfoEditActivity_ViewBinding implements Unbinder {
  private InfoEditActivity target;

  @UiThread
  public InfoEditActivity_ViewBinding(InfoEditActivity target, View source) {
    this.target = target;

    target.mInfoEt = Utils.findRequiredViewAsType(source, R.id.infoEt, "field 'mInfoEt'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InfoEditActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mInfoEt = null;
  }
}
