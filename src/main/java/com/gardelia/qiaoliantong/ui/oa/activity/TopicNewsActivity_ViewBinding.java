/*
 * Connects TopicNewsActivity's three header view fields to the views inside a given layout, and
 * clears them again. The constructor finds each required view by id and checks its expected type;
 * unbind nulls the fields.
 */
package com.gardelia.qiaoliantong.ui.oa.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.flexbox.FlexboxLayout;
import com.gardelia.qiaoliantong.R;

public class TopicNewsActivity_ViewBinding implements Unbinder {
  private TopicNewsActivity target;

  @UiThread
  public TopicNewsActivity_ViewBinding(TopicNewsActivity target, View source) {
    this.target = target;

    target.mIvTopicPicture = Utils.findRequiredViewAsType(source, R.id.ivTopicPicture, "field 'mIvTopicPicture'", ImageView.class);
    target.mFlTopic = Utils.findRequiredViewAsType(source, R.id.flTopic, "field 'mFlTopic'", FlexboxLayout.class);
    target.mTvTopic = Utils.findRequiredViewAsType(source, R.id.tvTopic, "field 'mTvTopic'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TopicNewsActivity target = this.target;
    // A second unbind finds target already null and fails, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvTopicPicture = null;
    target.mFlTopic = null;
    target.mTvTopic = null;
  }
}
