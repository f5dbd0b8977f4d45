/*
 * Connects the preview image view to SendImageActivity.mImageIv and clears it again on unbind.
 */
package com.gardelia.qiaoliantong.ui.chat.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;

public class SendImageActivity_ViewBinding implements Unbinder {
  private SendImageActivity target;

  @UiThread
  public SendImageActivity_ViewBinding(SendImageActivity target, View source) {
    this.target = target;

    // Throws if the layout has no view with this id or it is not an ImageView.
    target.mImageIv = Utils.findRequiredViewAsType(source, R.id.imageIv, "field 'mImageIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SendImageActivity target = this.target;
    // A second unbind throws, since the first call clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageIv = null;
  }
}
