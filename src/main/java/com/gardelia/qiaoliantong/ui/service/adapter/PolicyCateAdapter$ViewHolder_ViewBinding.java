/*
 * Butter Knife binding for PolicyCateAdapter rows. The constructor finds four views by id in the
 * row (question text, icon, author name and answer text) and stores them in the holder; unbind
 * clears all four so the holder no longer references them.
 */
package com.gardelia.qiaoliantong.ui.service.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;

public class PolicyCateAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PolicyCateAdapter.ViewHolder target;

  @UiThread
  public PolicyCateAdapter$ViewHolder_ViewBinding(PolicyCateAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of the wrong type throws an exception that
    // names the field.
    target.mTvPolicyName = Utils.findRequiredViewAsType(source, R.id.tvPolicyName, "field 'mTvPolicyName'", TextView.class);
    target.mIvQlt = Utils.findRequiredViewAsType(source, R.id.ivQlt, "field 'mIvQlt'", ImageView.class);
    target.mTvQltName = Utils.findRequiredViewAsType(source, R.id.tvQltName, "field 'mTvQltName'", TextView.class);
    target.mTvQltRevert = Utils.findRequiredViewAsType(source, R.id.tvQltRevert, "field 'mTvQltRevert'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PolicyCateAdapter.ViewHolder target = this.target;
    // The target is cleared just below, so calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvPolicyName = null;
    target.mIvQlt = null;
    target.mTvQltName = null;
    target.mTvQltRevert = null;
  }
}
