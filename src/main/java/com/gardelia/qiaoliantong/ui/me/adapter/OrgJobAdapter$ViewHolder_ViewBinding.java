/*
 * Finds the five views of an org-job row by id and puts them into an OrgJobAdapter.ViewHolder,
 * then clears them again on unbind.
 */
package com.gardelia.qiaoliantong.ui.me.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;

public class OrgJobAdapter$ViewHolder_ViewBinding implements Unbinder {
  private OrgJobAdapter.ViewHolder target;

  /**
   * Each lookup fails if source lacks the id or the view has another type. The quoted name only
   * labels that error.
   */
  @UiThread
  public OrgJobAdapter$ViewHolder_ViewBinding(OrgJobAdapter.ViewHolder target, View source) {
    this.target = target;

    target.dragIv = Utils.findRequiredViewAsType(source, R.id.drag_handle, "field 'dragIv'", ImageView.class);
    target.orgTv = Utils.findRequiredViewAsType(source, R.id.orgTv, "field 'orgTv'", TextView.class);
    target.emptyJobTv = Utils.findRequiredViewAsType(source, R.id.emptyJobTv, "field 'emptyJobTv'", TextView.class);
    target.jobTv = Utils.findRequiredViewAsType(source, R.id.jobTv, "field 'jobTv'", TextView.class);
    target.orgJobContainer = Utils.findRequiredViewAsType(source, R.id.orgJobContainer, "field 'orgJobContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrgJobAdapter.ViewHolder target = this.target;
    // Unbinding twice throws, because the first call sets target to null before clearing the
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dragIv = null;
    target.orgTv = null;
    target.emptyJobTv = null;
    target.jobTv = null;
    target.orgJobContainer = null;
  }
}
