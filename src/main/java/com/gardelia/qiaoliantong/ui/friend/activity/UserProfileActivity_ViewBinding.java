/*
 * Wires UserProfileActivity's view fields to the views found by id in the source view and routes
 * the taps on the avatar, the nick, the buttons and the info rows to the activity's click methods.
 * unbind() clears the fields and the listeners.
 */
package com.gardelia.qiaoliantong.ui.friend.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.ui.friend.view.JobsView;

public class UserProfileActivity_ViewBinding implements Unbinder {
  private UserProfileActivity target;
  private View nickTvView;
  private View timelineIconIvView;
  private View addFriendBtnView;
  private View sendMsgBtnView;
  private View emailItemViewView;
  private View mobileItemViewView;
  private View memoItemViewView;
  private View acceptApplyBtView;
  private View ignoreApplyBtView;

  @UiThread
  public UserProfileActivity_ViewBinding(final UserProfileActivity target, View source) {
    this.target = target;

    View view;
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.timelineUserNameTv, "field 'mNameTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.nickTv, "field 'mNickTv' and method 'doClick'");
    target.mNickTv = Utils.castView(view, R.id.nickTv, "field 'mNickTv'", TextView.class);
    nickTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.timelineIconIv, "field 'mIconIv' and method 'doClick'");
    target.mIconIv = Utils.castView(view, R.id.timelineIconIv, "field 'mIconIv'", ImageView.class);
    timelineIconIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    target.mDescriptionTv = Utils.findRequiredViewAsType(source, R.id.descriptionTv, "field 'mDescriptionTv'", TextView.class);
    target.mContentContainer = Utils.findRequiredViewAsType(source, R.id.contentContainer, "field 'mContentContainer'", LinearLayout.class);
    target.mApplyTextTv = Utils.findRequiredViewAsType(source, R.id.applyTextTv, "field 'mApplyTextTv'", TextView.class);
    target.mApplyActionContainer = Utils.findRequiredView(source, R.id.applyActionContainer, "field 'mApplyActionContainer'");
    view = Utils.findRequiredView(source, R.id.addFriendBtn, "field 'mAddFriendBtn' and method 'addFriendBtClick'");
    target.mAddFriendBtn = Utils.castView(view, R.id.addFriendBtn, "field 'mAddFriendBtn'", Button.class);
    addFriendBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addFriendBtClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.sendMsgBtn, "field 'mSendMsgBtn' and method 'sendMessageBtClick'");
    target.mSendMsgBtn = Utils.castView(view, R.id.sendMsgBtn, "field 'mSendMsgBtn'", Button.class);
    sendMsgBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendMessageBtClick();
      }
    });
    target.mOrgJobContainer = Utils.findRequiredViewAsType(source, R.id.orgJobContainer, "field 'mOrgJobContainer'", JobsView.class);
    target.mOutOrgTitleTv = Utils.findRequiredViewAsType(source, R.id.outOrgTitleTv, "field 'mOutOrgTitleTv'", TextView.class);
    target.mLlOutOrg = Utils.findRequiredViewAsType(source, R.id.llOutOrg, "field 'mLlOutOrg'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.emailItemView, "field 'mEmailItemView' and method 'emailItemViewClick'");
    target.mEmailItemView = view;
    emailItemViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.emailItemViewClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.mobileItemView, "field 'mMobileItemView' and method 'mobileItemViewClick'");
    target.mMobileItemView = view;
    mobileItemViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.mobileItemViewClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.memoItemView, "field 'mMemoItemView' and method 'memoItemClick'");
    target.mMemoItemView = view;
    memoItemViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.memoItemClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.acceptApplyBt, "method 'acceptApplyBtClick'");
    acceptApplyBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.acceptApplyBtClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ignoreApplyBt, "method 'ignoreApplyBtClick'");
    ignoreApplyBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ignoreApplyBtClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserProfileActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNameTv = null;
    target.mNickTv = null;
    target.mIconIv = null;
    target.mDescriptionTv = null;
    target.mContentContainer = null;
    target.mApplyTextTv = null;
    target.mApplyActionContainer = null;
    target.mAddFriendBtn = null;
    target.mSendMsgBtn = null;
    target.mOrgJobContainer = null;
    target.mOutOrgTitleTv = null;
    target.mLlOutOrg = null;
    target.mEmailItemView = null;
    target.mMobileItemView = null;
    target.mMemoItemView = null;

    nickTvView.setOnClickListener(null);
    nickTvView = null;
    timelineIconIvView.setOnClickListener(null);
    timelineIconIvView = null;
    addFriendBtnView.setOnClickListener(null);
    addFriendBtnView = null;
    sendMsgBtnView.setOnClickListener(null);
    sendMsgBtnView = null;
    emailItemViewView.setOnClickListener(null);
    emailItemViewView = null;
    mobileItemViewView.setOnClickListener(null);
    mobileItemViewView = null;
    memoItemViewView.setOnClickListener(null);
    memoItemViewView = null;
    acceptApplyBtView.setOnClickListener(null);
    acceptApplyBtView = null;
    ignoreApplyBtView.setOnClickListener(null);
    ignoreApplyBtView = null;
  }
}
