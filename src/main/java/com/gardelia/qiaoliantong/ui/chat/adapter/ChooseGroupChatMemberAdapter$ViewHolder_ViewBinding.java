/*
 * Binds and releases the two views of a member row holder: the constructor looks up the icon and
 * name views in the row and stores them in the holder, and unbind clears them again.
 */
package com.gardelia.qiaoliantong.ui.chat.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;

public class ChooseGroupChatMemberAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ChooseGroupChatMemberAdapter.ViewHolder target;

  @UiThread
  public ChooseGroupChatMemberAdapter$ViewHolder_ViewBinding(
      ChooseGroupChatMemberAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from the row or the view has another type.
    target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.ivIcon, "field 'mIvIcon'", ImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'mTvName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseGroupChatMemberAdapter.ViewHolder target = this.target;
    // A second unbind fails here because the first call already nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvIcon = null;
    target.mTvName = null;
  }
}
