/*
 * Looks up the share item's icon and text views inside the given item view and stores them on the
 * holder. unbind nulls both fields and clears its own target, so a second unbind throws
 * IllegalStateException. A missing or wrongly typed view makes the constructor fail instead of
 * leaving a null field.
 */
package com.gardelia.qiaoliantong.ui.common.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;

public class ShareDialogFragment$ShareViewItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ShareDialogFragment.ShareViewItemAdapter.ViewHolder target;

  @UiThread
  public ShareDialogFragment$ShareViewItemAdapter$ViewHolder_ViewBinding(
      ShareDialogFragment.ShareViewItemAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.ivIcon, "field 'mIvIcon'", ImageView.class);
    target.mTvText = Utils.findRequiredViewAsType(source, R.id.tvText, "field 'mTvText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareDialogFragment.ShareViewItemAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvIcon = null;
    target.mTvText = null;
  }
}
