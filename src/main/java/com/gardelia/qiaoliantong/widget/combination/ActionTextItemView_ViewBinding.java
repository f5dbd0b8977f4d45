/*
 * Binds ActionTextItemView's mActionTv to the view with id textTv under source and clears it on
 * unbind; the view's constructor creates it through ButterKnife.bind(this).
 */
package com.gardelia.qiaoliantong.widget.combination;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;

public class ActionTextItemView_ViewBinding implements Unbinder {
  private ActionTextItemView target;

  @UiThread
  public ActionTextItemView_ViewBinding(ActionTextItemView target, View source) {
    this.target = target;

    // Throws, naming the field, if textTv is absent or not a TextView.
    target.mActionTv = Utils.findRequiredViewAsType(source, R.id.textTv, "field 'mActionTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActionTextItemView target = this.target;
    // Only the first unbind succeeds; later calls throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mActionTv = null;
  }
}
