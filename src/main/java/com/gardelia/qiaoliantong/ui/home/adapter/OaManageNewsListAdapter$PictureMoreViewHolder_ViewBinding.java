/*
 * Binds the three picture views and the picture-count label of the multi-picture atlas row, after
 * the parent binding has set the shared text views. The three image ids are the same ones the
 * multi-cover row binds, and this row adds the count label.
 */
package com.gardelia.qiaoliantong.ui.home.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.widget.info.ProportionImageView;

public class OaManageNewsListAdapter$PictureMoreViewHolder_ViewBinding extends OaManageNewsListAdapter$BaseViewHolder_ViewBinding {
  private OaManageNewsListAdapter.PictureMoreViewHolder target;

  @UiThread
  public OaManageNewsListAdapter$PictureMoreViewHolder_ViewBinding(OaManageNewsListAdapter.PictureMoreViewHolder target,
      View source) {
    super(target, source);
    this.target = target;

    target.mIvInfoMoreOne = Utils.findRequiredViewAsType(source, R.id.ivInfoMoreOne, "field 'mIvInfoMoreOne'", ProportionImageView.class);
    target.mIvInfoMoreTwo = Utils.findRequiredViewAsType(source, R.id.ivInfoMoreTwo, "field 'mIvInfoMoreTwo'", ProportionImageView.class);
    target.mIvInfoMoreThree = Utils.findRequiredViewAsType(source, R.id.ivInfoMoreThree, "field 'mIvInfoMoreThree'", ProportionImageView.class);
    // The count label is required too: a layout without it makes construction fail rather than
    // leaving the field null.
    target.mTvAtlasNum = Utils.findRequiredViewAsType(source, R.id.tvAtlasNum, "field 'mTvAtlasNum'", TextView.class);
  }

  @Override
  public void unbind() {
    OaManageNewsListAdapter.PictureMoreViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvInfoMoreOne = null;
    target.mIvInfoMoreTwo = null;
    target.mIvInfoMoreThree = null;
    target.mTvAtlasNum = null;

    super.unbind();
  }
}
