/*
 * Connects a CancelBindWeixinActivity to its inflated layout: the constructor stores the icon and
 * name views in the activity's fields and makes the cancel button call cancelBind through a
 * debouncing click listener. unbind reverses all of this and may run only once per binding.
 */
package com.gardelia.qiaoliantong.ui.me.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;

public class CancelBindWeixinActivity_ViewBinding implements Unbinder {
  private CancelBindWeixinActivity target;

  private View cancelBtView;

  @UiThread
  public CancelBindWeixinActivity_ViewBinding(final CancelBindWeixinActivity target, View source) {
    this.target = target;

    View view;
    target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.ivIcon, "field 'mIvIcon'", ImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'mTvName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cancelBt, "method 'cancelBind'");
    // Kept so unbind can detach the click listener from the same button later.
    cancelBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancelBind();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CancelBindWeixinActivity target = this.target;
    // A second unbind throws, because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvIcon = null;
    target.mTvName = null;

    cancelBtView.setOnClickListener(null);
    cancelBtView = null;
  }
}
