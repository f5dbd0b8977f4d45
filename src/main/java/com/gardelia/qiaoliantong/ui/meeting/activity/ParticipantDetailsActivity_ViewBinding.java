/*
 * ButterKnife binder that looks up each view of ParticipantDetailsActivity by id in the source
 * view and assigns it to the matching field; unbind sets those fields back to null.
 */
package com.gardelia.qiaoliantong.ui.meeting.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.widget.WebViewEx;

public class ParticipantDetailsActivity_ViewBinding implements Unbinder {
  private ParticipantDetailsActivity target;

  @UiThread
  public ParticipantDetailsActivity_ViewBinding(ParticipantDetailsActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, naming the quoted
    // field in the error.
    target.mContentContainer = Utils.findRequiredViewAsType(source, R.id.contentContainer, "field 'mContentContainer'", NestedScrollView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mPortraitIv = Utils.findRequiredViewAsType(source, R.id.portraitIv, "field 'mPortraitIv'", ImageView.class);
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.nameTv, "field 'mNameTv'", TextView.class);
    target.mWeb = Utils.findRequiredViewAsType(source, R.id.web, "field 'mWeb'", WebViewEx.class);
    target.mJobTv = Utils.findRequiredViewAsType(source, R.id.jobTv, "field 'mJobTv'", TextView.class);
    target.mEmptyViewLl = Utils.findRequiredViewAsType(source, R.id.emptyViewLl, "field 'mEmptyViewLl'", LinearLayout.class);
    // The toolbar container field is a plain View, so it is looked up without a type check.
    target.mToolBarContainer = Utils.findRequiredView(source, R.id.toolbarContainer, "field 'mToolBarContainer'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ParticipantDetailsActivity target = this.target;
    // A second unbind finds target already cleared and throws instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContentContainer = null;
    target.mToolbar = null;
    target.mPortraitIv = null;
    target.mNameTv = null;
    target.mWeb = null;
    target.mJobTv = null;
    target.mEmptyViewLl = null;
    target.mToolBarContainer = null;
  }
}
