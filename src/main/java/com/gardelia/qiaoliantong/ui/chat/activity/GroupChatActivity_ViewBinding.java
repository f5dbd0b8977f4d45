/*
 * Binds GroupChatActivity's views. The constructor finds the loading layout and the viewEmptyRetry
 * button in the source view and assigns them to the activity. unbind clears both fields and
 * forgets the target, and throws if called twice.
 */
package com.gardelia.qiaoliantong.ui.chat.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.widget.LoadingLayout;

public class GroupChatActivity_ViewBinding implements Unbinder {
  private GroupChatActivity target;

  @UiThread
  public GroupChatActivity_ViewBinding(GroupChatActivity target, View source) {
    this.target = target;

    target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.loadingLayout, "field 'mLoadingLayout'", LoadingLayout.class);
    // The field mStartGroupChatBtn is filled from the viewEmptyRetry id, not from an id of its
    // own.
    target.mStartGroupChatBtn = Utils.findRequiredViewAsType(source, R.id.viewEmptyRetry, "field 'mStartGroupChatBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupChatActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoadingLayout = null;
    target.mStartGroupChatBtn = null;
  }
}
