/*
 * Adds the cover image and topic label of the single-cover news row to the text views the parent
 * binding already sets, and clears all of them on unbind.
 */
package com.gardelia.qiaoliantong.ui.home.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;

public class OaManageNewsListAdapter$NormalViewHolder_ViewBinding extends OaManageNewsListAdapter$BaseViewHolder_ViewBinding {
  private OaManageNewsListAdapter.NormalViewHolder target;

  @UiThread
  public OaManageNewsListAdapter$NormalViewHolder_ViewBinding(OaManageNewsListAdapter.NormalViewHolder target,
      View source) {
    super(target, source);
    this.target = target;

    target.mIvInfoNormalPic = Utils.findRequiredViewAsType(source, R.id.ivInfoNormalPic, "field 'mIvInfoNormalPic'", ImageView.class);
    target.mTvOaProject = Utils.findRequiredViewAsType(source, R.id.tvOaProject, "field 'mTvOaProject'", TextView.class);
  }

  @Override
  public void unbind() {
    OaManageNewsListAdapter.NormalViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvInfoNormalPic = null;
    target.mTvOaProject = null;

    // The parent's CallSuper rule requires this call; it nulls the title, source and time fields
    // and the parent's own holder reference.
    super.unbind();
  }
}
