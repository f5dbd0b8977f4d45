/*
 * Links the header row's holder to its pager, page indicator, caption, atlas icon and topic label
 * inside the item view, and undoes the link on unbind. The holder's fields are set only after the
 * constructor runs and are null again after unbind. A second unbind throws, because the bindings
 * were already cleared.
 */
package com.gardelia.qiaoliantong.ui.home.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.widget.SimpleIndicatorView;
import com.gardelia.qiaoliantong.widget.loopvp.LoopSlidingViewPager;

public class OaManageNewsListAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private OaManageNewsListAdapter.HeaderViewHolder target;

  @UiThread
  public OaManageNewsListAdapter$HeaderViewHolder_ViewBinding(OaManageNewsListAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    // The pager and indicator are looked up as the project's own widget classes, so the layout
    // must declare those exact types, or the lookup fails with an error naming the field.
    target.mVpInfoHeader = Utils.findRequiredViewAsType(source, R.id.vpInfoHeader, "field 'mVpInfoHeader'", LoopSlidingViewPager.class);
    target.mSivInfoHeader = Utils.findRequiredViewAsType(source, R.id.sivInfoHeader, "field 'mSivInfoHeader'", SimpleIndicatorView.class);
    target.mTvInfoHeader = Utils.findRequiredViewAsType(source, R.id.tvInfoHeader, "field 'mTvInfoHeader'", TextView.class);
    target.mIvAtlas = Utils.findRequiredViewAsType(source, R.id.ivAtlas, "field 'mIvAtlas'", ImageView.class);
    target.mTvOaHeaderProject = Utils.findRequiredViewAsType(source, R.id.tvOaHeaderProject, "field 'mTvOaHeaderProject'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OaManageNewsListAdapter.HeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVpInfoHeader = null;
    target.mSivInfoHeader = null;
    target.mTvInfoHeader = null;
    target.mIvAtlas = null;
    target.mTvOaHeaderProject = null;
  }
}
