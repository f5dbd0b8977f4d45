/*
 * Fills ActionKeyValueItemView2's three child fields with the views whose ids are keyTv, valueTv
 * and arrowIv under source, and nulls them again on unbind. ButterKnife.bind(this) in the view's
 * constructor creates it with the view as both target and source.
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

public class ActionKeyValueItemView2_ViewBinding implements Unbinder {
  private ActionKeyValueItemView2 target;

  @UiThread
  public ActionKeyValueItemView2_ViewBinding(ActionKeyValueItemView2 target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, when the id is absent or the view has another type, so
    // a mismatched layout fails during construction.
    target.mKeyTv = Utils.findRequiredViewAsType(source, R.id.keyTv, "field 'mKeyTv'", TextView.class);
    target.mValueTv = Utils.findRequiredViewAsType(source, R.id.valueTv, "field 'mValueTv'", TextView.class);
    target.mArrowIv = Utils.findRequiredViewAsType(source, R.id.arrowIv, "field 'mArrowIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActionKeyValueItemView2 target = this.target;
    // unbind works once: target is cleared first, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mKeyTv = null;
    target.mValueTv = null;
    target.mArrowIv = null;
  }
}
