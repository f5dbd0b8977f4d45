/*
 * Connects ChatActivity's view fields to views found by id under a given root. It also routes
 * touches on the chat list mask to target.chatListMaskTouch. The constructor does every lookup.
 * unbind clears the fields and detaches the listener, and a second unbind throws
 * IllegalStateException.
 */
package com.gardelia.qiaoliantong.ui.chat.activity;

import android.annotation.SuppressLint;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.chatui.widget.ChatInputPanel;

public class ChatActivity_ViewBinding implements Unbinder {
  private ChatActivity target;

  /**
   * Held apart from target so unbind can still detach the touch listener after the target
   * reference is cleared.
   */
  private View chatListMaskView;

  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public ChatActivity_ViewBinding(final ChatActivity target, View source) {
    this.target = target;

    View view;
    // ButterKnife throws IllegalStateException carrying this description when the id is missing
    // from source.
    view = Utils.findRequiredView(source, R.id.chatListMask, "field 'mChatListMask' and method 'chatListMaskTouch'");
    target.mChatListMask = view;
    chatListMaskView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        // The activity's return value decides whether the touch is consumed by the mask.
        return target.chatListMaskTouch();
      }
    });
    target.mChatInputPanel = Utils.findRequiredViewAsType(source, R.id.inputPanel, "field 'mChatInputPanel'", ChatInputPanel.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mRvData = Utils.findRequiredViewAsType(source, R.id.rvData, "field 'mRvData'", RecyclerView.class);
    target.mUnreadContainer = Utils.findRequiredViewAsType(source, R.id.unreadContainer, "field 'mUnreadContainer'", LinearLayout.class);
    target.mUnreadCountTv = Utils.findRequiredViewAsType(source, R.id.unreadCountTv, "field 'mUnreadCountTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is cleared before the views, so any later call hits the null check above.
    ChatActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mChatListMask = null;
    target.mChatInputPanel = null;
    target.mRefreshLayout = null;
    target.mRvData = null;
    target.mUnreadContainer = null;
    target.mUnreadCountTv = null;

    chatListMaskView.setOnTouchListener(null);
    chatListMaskView = null;
  }
}
