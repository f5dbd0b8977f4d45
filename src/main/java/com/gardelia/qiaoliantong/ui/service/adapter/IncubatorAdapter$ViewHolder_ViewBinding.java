/*
 * Binds an IncubatorAdapter row holder's cover image and its name and address TextViews to the
 * row's views by id, and clears all three on unbind. The constructor stores the holder first, so
 * that unbind can later clear its fields and reject a second call.
 */
package com.gardelia.qiaoliantong.ui.service.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;

public class IncubatorAdapter$ViewHolder_ViewBinding implements Unbinder {
  private IncubatorAdapter.ViewHolder target;

  @UiThread
  public IncubatorAdapter$ViewHolder_ViewBinding(IncubatorAdapter.ViewHolder target, View source) {
    this.target = target;

    // The cover is looked up as an ImageView, and a view of a different type at this id throws at
    // bind time.
    target.mIvIncubatorItem = Utils.findRequiredViewAsType(source, R.id.ivIncubatorItem, "field 'mIvIncubatorItem'", ImageView.class);
    target.mTvIncubatorItemName = Utils.findRequiredViewAsType(source, R.id.tvIncubatorItemName, "field 'mTvIncubatorItemName'", TextView.class);
    target.mTvIncubatorItemAddress = Utils.findRequiredViewAsType(source, R.id.tvIncubatorItemAddress, "field 'mTvIncubatorItemAddress'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IncubatorAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvIncubatorItem = null;
    target.mTvIncubatorItemName = null;
    target.mTvIncubatorItemAddress = null;
  }
}
