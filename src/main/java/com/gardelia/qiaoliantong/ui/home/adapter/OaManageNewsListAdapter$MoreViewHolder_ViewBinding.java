/*
 * Binds the three image views of the multi-cover news row on top of the title, source and time
 * views that the parent binding sets.
 */
package com.gardelia.qiaoliantong.ui.home.adapter;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.widget.info.ProportionImageView;

public class OaManageNewsListAdapter$MoreViewHolder_ViewBinding extends OaManageNewsListAdapter$BaseViewHolder_ViewBinding {
  private OaManageNewsListAdapter.MoreViewHolder target;

  @UiThread
  public OaManageNewsListAdapter$MoreViewHolder_ViewBinding(OaManageNewsListAdapter.MoreViewHolder target,
      View source) {
    // The parent constructor runs first and binds the shared text views. The same holder is then
    // kept here under its narrower type, so its own fields can be set and later cleared.
    super(target, source);
    this.target = target;

    target.mIvInfoMoreOne = Utils.findRequiredViewAsType(source, R.id.ivInfoMoreOne, "field 'mIvInfoMoreOne'", ProportionImageView.class);
    target.mIvInfoMoreTwo = Utils.findRequiredViewAsType(source, R.id.ivInfoMoreTwo, "field 'mIvInfoMoreTwo'", ProportionImageView.class);
    target.mIvInfoMoreThree = Utils.findRequiredViewAsType(source, R.id.ivInfoMoreThree, "field 'mIvInfoMoreThree'", ProportionImageView.class);
  }

  @Override
  public void unbind() {
    OaManageNewsListAdapter.MoreViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvInfoMoreOne = null;
    target.mIvInfoMoreTwo = null;
    target.mIvInfoMoreThree = null;

    // Own fields are cleared before the parent's. A second unbind throws here, before it reaches
    // the parent.
    super.unbind();
  }
}
