/*
 * Fills the title, source and time text-view fields of an OaManageNewsListAdapter.BaseViewHolder
 * from its item view, and clears them again on unbind. The constructor looks each view up by id
 * and casts it. unbind drops the holder reference and nulls the fields, so it may run only once.
 */
package com.gardelia.qiaoliantong.ui.home.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;

public class OaManageNewsListAdapter$BaseViewHolder_ViewBinding implements Unbinder {
  private OaManageNewsListAdapter.BaseViewHolder target;

  @UiThread
  public OaManageNewsListAdapter$BaseViewHolder_ViewBinding(OaManageNewsListAdapter.BaseViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails at once if the id is absent or the view is not a TextView; the quoted
    // field name goes into that error.
    target.mTvOaTitle = Utils.findRequiredViewAsType(source, R.id.tvOaTitle, "field 'mTvOaTitle'", TextView.class);
    target.mTvOaFrom = Utils.findRequiredViewAsType(source, R.id.tvOaFrom, "field 'mTvOaFrom'", TextView.class);
    target.mTvOaTime = Utils.findRequiredViewAsType(source, R.id.tvOaTime, "field 'mTvOaTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OaManageNewsListAdapter.BaseViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvOaTitle = null;
    target.mTvOaFrom = null;
    target.mTvOaTime = null;
  }
}
