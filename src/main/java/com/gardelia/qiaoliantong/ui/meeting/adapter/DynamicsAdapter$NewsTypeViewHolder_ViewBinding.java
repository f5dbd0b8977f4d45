/*
 * Connects the news-row holder's date, cover and title fields to views by id, and releases them on
 * unbind. The cover view must be a RoundedCornersImageView, and a missing or wrongly typed view
 * makes the constructor throw.
 */
package com.gardelia.qiaoliantong.ui.meeting.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.widget.RoundedCornersImageView;

public class DynamicsAdapter$NewsTypeViewHolder_ViewBinding implements Unbinder {
  private DynamicsAdapter.NewsTypeViewHolder target;

  @UiThread
  public DynamicsAdapter$NewsTypeViewHolder_ViewBinding(
      DynamicsAdapter.NewsTypeViewHolder target, View source) {
    this.target = target;

    target.mDynamicsDateTv = Utils.findRequiredViewAsType(source, R.id.dynamicsDateTv, "field 'mDynamicsDateTv'", TextView.class);
    target.mNewsIv = Utils.findRequiredViewAsType(source, R.id.newsIv, "field 'mNewsIv'", RoundedCornersImageView.class);
    target.mNewsTitleTv = Utils.findRequiredViewAsType(source, R.id.newsTitleTv, "field 'mNewsTitleTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DynamicsAdapter.NewsTypeViewHolder target = this.target;
    // Only the first unbind works; a repeat throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All three fields go back to null, matching what the constructor set.
    target.mDynamicsDateTv = null;
    target.mNewsIv = null;
    target.mNewsTitleTv = null;
  }
}
