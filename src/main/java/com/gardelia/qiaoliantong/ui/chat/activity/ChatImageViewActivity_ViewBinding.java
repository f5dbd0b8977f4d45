/*
 * Binds ChatImageViewActivity.mImageVp to the imageVp view under a given root on construction and
 * clears it on unbind; a second unbind throws IllegalStateException.
 */
package com.gardelia.qiaoliantong.ui.chat.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.extras.viewpager.PullToRefreshViewPager;
import com.gardelia.qiaoliantong.R;

public class ChatImageViewActivity_ViewBinding implements Unbinder {
  private ChatImageViewActivity target;

  @UiThread
  public ChatImageViewActivity_ViewBinding(ChatImageViewActivity target, View source) {
    this.target = target;

    // Throws IllegalStateException naming the field if the view is missing or not a
    // PullToRefreshViewPager.
    target.mImageVp = Utils.findRequiredViewAsType(source, R.id.imageVp, "field 'mImageVp'", PullToRefreshViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatImageViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageVp = null;
  }
}
