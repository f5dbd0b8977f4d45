/*
 * Connects a file-row holder's three fields to views found by id in the row, and clears them again
 * on unbind. Each lookup throws if the id is missing or the view has another type, so the layout
 * must hold all three.
 */
package com.gardelia.qiaoliantong.ui.meeting.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;

public class DynamicsAdapter$FileTypeViewHolder_ViewBinding implements Unbinder {
  private DynamicsAdapter.FileTypeViewHolder target;

  @UiThread
  public DynamicsAdapter$FileTypeViewHolder_ViewBinding(
      DynamicsAdapter.FileTypeViewHolder target, View source) {
    this.target = target;

    target.mDynamicsDateTv = Utils.findRequiredViewAsType(source, R.id.dynamicsDateTv, "field 'mDynamicsDateTv'", TextView.class);
    target.mIconIv = Utils.findRequiredViewAsType(source, R.id.iconIv, "field 'mIconIv'", ImageView.class);
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.nameTv, "field 'mNameTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DynamicsAdapter.FileTypeViewHolder target = this.target;
    // Unbinding works only once: a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDynamicsDateTv = null;
    target.mIconIv = null;
    target.mNameTv = null;
  }
}
