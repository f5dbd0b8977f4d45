/*
 * Connects ChatSettingActivity's view fields and click handlers to the views of its layout. The
 * constructor finds each required view in source, casts it to the field's type, and installs
 * listeners that pass taps to the activity's methods. It keeps each view that got a listener so
 * unbind can detach it later. unbind clears the fields and the listeners, and may be called only
 * once.
 */
package com.gardelia.qiaoliantong.ui.chat.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.widget.GridViewEx;
import com.gardelia.qiaoliantong.widget.combination.ActionKeyValueItemView;
import com.gardelia.qiaoliantong.widget.combination.KeySwitchItemView;

public class ChatSettingActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a second unbind call throws IllegalStateException.
   */
  private ChatSettingActivity target;

  private View memberGridView;
  private View groupNameView;
  private View clearChatView;
  private View quitChatView;
  private View groupQrView;

  @UiThread
  public ChatSettingActivity_ViewBinding(ChatSettingActivity target, View source) {
    this.target = target;

    View view;
    // The grid's item-click listener passes only the position on to groupChatMemberGvItemClicked.
    view = Utils.findRequiredView(source, R.id.groupChatMemberGv, "field 'mGroupChatMemberGv' and method 'groupChatMemberGvItemClicked'");
    target.mGroupChatMemberGv = Utils.castView(view, R.id.groupChatMemberGv, "field 'mGroupChatMemberGv'", GridViewEx.class);
    memberGridView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.groupChatMemberGvItemClicked(position);
      }
    });
    target.mGroupChatNameItemContainer = Utils.findRequiredView(source, R.id.groupChatNameItemContainer, "field 'mGroupChatNameItemContainer'");
    view = Utils.findRequiredView(source, R.id.groupChatNameItemView, "field 'mGroupChatNameItemView' and method 'groupChatNameItemViewClick'");
    target.mGroupChatNameItemView = Utils.castView(view, R.id.groupChatNameItemView, "field 'mGroupChatNameItemView'", ActionKeyValueItemView.class);
    groupNameView = view;
    // DebouncingOnClickListener calls doClick and drops rapid repeated clicks, so one tap cannot
    // open the name editor twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.groupChatNameItemViewClick();
      }
    });
    target.mTopChatItemView = Utils.findRequiredViewAsType(source, R.id.topChatItemView, "field 'mTopChatItemView'", KeySwitchItemView.class);
    target.mPromptItemView = Utils.findRequiredViewAsType(source, R.id.promptItemView, "field 'mPromptItemView'", KeySwitchItemView.class);
    view = Utils.findRequiredView(source, R.id.clearChatItemView, "field 'mClearChatItemView' and method 'clearChatItemViewClick'");
    target.mClearChatItemView = view;
    clearChatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clearChatItemViewClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.quiteChatBt, "field 'mQuiteChatBt' and method 'quiteChatBtClick'");
    target.mQuiteChatBt = Utils.castView(view, R.id.quiteChatBt, "field 'mQuiteChatBt'", Button.class);
    quitChatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.quiteChatBtClick();
      }
    });
    // The QR row has no field in the activity. Its view is kept here only so unbind can remove its
    // listener.
    view = Utils.findRequiredView(source, R.id.groupChatQrItemView, "method 'groupChatQrItemViewClick'");
    groupQrView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.groupChatQrItemViewClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call throw, before any field has been touched.
    this.target = null;

    target.mGroupChatMemberGv = null;
    target.mGroupChatNameItemContainer = null;
    target.mGroupChatNameItemView = null;
    target.mTopChatItemView = null;
    target.mPromptItemView = null;
    target.mClearChatItemView = null;
    target.mQuiteChatBt = null;

    ((AdapterView<?>) memberGridView).setOnItemClickListener(null);
    memberGridView = null;
    // Detaching the listeners ensures no tap can reach the activity after unbinding.
    groupNameView.setOnClickListener(null);
    groupNameView = null;
    clearChatView.setOnClickListener(null);
    clearChatView = null;
    quitChatView.setOnClickListener(null);
    quitChatView = null;
    groupQrView.setOnClickListener(null);
    groupQrView = null;
  }
}
