/*
 * Binds and releases the three views of a recent-chat row holder. The constructor finds the two
 * icon views and the name view in the row and stores them in the holder, failing if any id is
 * missing or has the wrong type, and unbind nulls them.
 */
package com.gardelia.qiaoliantong.ui.chat.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.widget.CircularImageView;
import com.gardelia.qiaoliantong.widget.RoundedCornersImageView;

public class RecentChatAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RecentChatAdapter.ViewHolder target;

  @UiThread
  public RecentChatAdapter$ViewHolder_ViewBinding(RecentChatAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.chatIconIv = Utils.findRequiredViewAsType(source, R.id.chatIconIv, "field 'chatIconIv'", CircularImageView.class);
    target.groupChatIconIv = Utils.findRequiredViewAsType(source, R.id.groupChatIconIv, "field 'groupChatIconIv'", RoundedCornersImageView.class);
    target.chatNameTv = Utils.findRequiredViewAsType(source, R.id.chatNameTv, "field 'chatNameTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecentChatAdapter.ViewHolder target = this.target;
    // Calling unbind twice fails here, since the first call cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chatIconIv = null;
    target.groupChatIconIv = null;
    target.chatNameTv = null;
  }
}
