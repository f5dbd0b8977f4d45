/*
 * Binds the single image and the picture-count label of the one-picture atlas row, on top of the
 * shared text views bound by the parent.
 */
package com.gardelia.qiaoliantong.ui.home.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;

public class OaManageNewsListAdapter$PictureNormalViewHolder_ViewBinding extends OaManageNewsListAdapter$BaseViewHolder_ViewBinding {
  private OaManageNewsListAdapter.PictureNormalViewHolder target;

  @UiThread
  public OaManageNewsListAdapter$PictureNormalViewHolder_ViewBinding(OaManageNewsListAdapter.PictureNormalViewHolder target,
      View source) {
    super(target, source);
    this.target = target;

    target.mIvInfoNormalPic = Utils.findRequiredViewAsType(source, R.id.ivInfoNormalPic, "field 'mIvInfoNormalPic'", ImageView.class);
    target.mTvAtlasNum = Utils.findRequiredViewAsType(source, R.id.tvAtlasNum, "field 'mTvAtlasNum'", TextView.class);
  }

  @Override
  public void unbind() {
    OaManageNewsListAdapter.PictureNormalViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first means a repeated unbind throws at the check above before any
    // field is touched.
    this.target = null;

    target.mIvInfoNormalPic = null;
    target.mTvAtlasNum = null;

    // The parent then clears the title, source and time views.
    super.unbind();
  }
}
