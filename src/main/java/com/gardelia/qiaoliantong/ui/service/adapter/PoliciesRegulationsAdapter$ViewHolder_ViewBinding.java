/*
 * Butter Knife binding for the policy-list row holder. The constructor looks up the title TextView
 * in the row view and assigns it to the holder, and unbind clears it again.
 */
package com.gardelia.qiaoliantong.ui.service.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;

public class PoliciesRegulationsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PoliciesRegulationsAdapter.ViewHolder target;

  @UiThread
  public PoliciesRegulationsAdapter$ViewHolder_ViewBinding(PoliciesRegulationsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // A required lookup: if the id is absent or the view is not a TextView, it throws an exception
    // that names 'titleTv'.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.titleTv, "field 'titleTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PoliciesRegulationsAdapter.ViewHolder target = this.target;
    // Unbinding works once; the target is nulled next, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
  }
}
