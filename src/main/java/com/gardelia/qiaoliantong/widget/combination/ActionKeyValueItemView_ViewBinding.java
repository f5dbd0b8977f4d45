/*
 * Assigns ActionKeyValueItemView's mKeyTv, mValueTv and mArrowIv from the views with ids keyTv,
 * valueTv and arrowIv under source, and releases them on unbind. ButterKnife.bind(this) in the
 * view's constructor builds it, passing the view as both target and source.
 */
package com.gardelia.qiaoliantong.widget.combination;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;

public class ActionKeyValueItemView_ViewBinding implements Unbinder {
  private ActionKeyValueItemView target;

  @UiThread
  public ActionKeyValueItemView_ViewBinding(ActionKeyValueItemView target, View source) {
    this.target = target;

    // A missing id or wrong view type throws here, naming the field, so a layout mismatch shows up
    // as soon as the view is built.
    target.mKeyTv = Utils.findRequiredViewAsType(source, R.id.keyTv, "field 'mKeyTv'", TextView.class);
    target.mValueTv = Utils.findRequiredViewAsType(source, R.id.valueTv, "field 'mValueTv'", TextView.class);
    target.mArrowIv = Utils.findRequiredViewAsType(source, R.id.arrowIv, "field 'mArrowIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActionKeyValueItemView target = this.target;
    // A second unbind throws, because the first clears target before nulling the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mKeyTv = null;
    target.mValueTv = null;
    target.mArrowIv = null;
  }
}
