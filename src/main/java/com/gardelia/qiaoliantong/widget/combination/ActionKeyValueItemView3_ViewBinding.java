/*
 * Fills ActionKeyValueItemView3's key, value and arrow fields from the views with ids keyTv,
 * valueTv and arrowIv under source, and clears them on unbind. The view's constructor triggers
 * this through ButterKnife.bind(this), before refreshViews reads the fields.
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

public class ActionKeyValueItemView3_ViewBinding implements Unbinder {
  private ActionKeyValueItemView3 target;

  @UiThread
  public ActionKeyValueItemView3_ViewBinding(ActionKeyValueItemView3 target, View source) {
    this.target = target;

    // findRequiredViewAsType throws with the field name in its message if the id is missing or the
    // view is of a different type.
    target.mKeyTv = Utils.findRequiredViewAsType(source, R.id.keyTv, "field 'mKeyTv'", TextView.class);
    target.mValueTv = Utils.findRequiredViewAsType(source, R.id.valueTv, "field 'mValueTv'", TextView.class);
    target.mArrowIv = Utils.findRequiredViewAsType(source, R.id.arrowIv, "field 'mArrowIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActionKeyValueItemView3 target = this.target;
    // Guards against a repeated unbind; target is nulled before the fields so the binding holds no
    // reference afterwards.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mKeyTv = null;
    target.mValueTv = null;
    target.mArrowIv = null;
  }
}
