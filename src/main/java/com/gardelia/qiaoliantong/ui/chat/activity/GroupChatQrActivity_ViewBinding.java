/*
 * Connects the views of the group chat QR layout to the activity's fields and later disconnects
 * them. The constructor looks up each view by id in the given root and assigns it; unbind clears
 * the same fields and works only once.
 */
package com.gardelia.qiaoliantong.ui.chat.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;

public class GroupChatQrActivity_ViewBinding implements Unbinder {
  private GroupChatQrActivity target;

  @UiThread
  public GroupChatQrActivity_ViewBinding(GroupChatQrActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view has a different class,
    // so layout and fields must stay in step.
    target.mChatIconIv = Utils.findRequiredViewAsType(source, R.id.chatIconIv, "field 'mChatIconIv'", ImageView.class);
    target.mGroupChatNameTv = Utils.findRequiredViewAsType(source, R.id.groupChatNameTv, "field 'mGroupChatNameTv'", TextView.class);
    target.mQrIv = Utils.findRequiredViewAsType(source, R.id.qrIv, "field 'mQrIv'", ImageView.class);
    target.mGroupChatContainer = Utils.findRequiredViewAsType(source, R.id.groupChatContainer, "field 'mGroupChatContainer'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupChatQrActivity target = this.target;
    // The target is cleared before the fields, so a second unbind call throws instead of clearing
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mChatIconIv = null;
    target.mGroupChatNameTv = null;
    target.mQrIv = null;
    target.mGroupChatContainer = null;
  }
}
