/*
 * Binds the list RecyclerView of PoliciesRegulationsActivity from its inflated view hierarchy by
 * id and clears it again later. The constructor must run before the field is used, and unbind may
 * run only once.
 */
package com.gardelia.qiaoliantong.ui.service.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;

public class PoliciesRegulationsActivity_ViewBinding implements Unbinder {
  private PoliciesRegulationsActivity target;

  @UiThread
  public PoliciesRegulationsActivity_ViewBinding(PoliciesRegulationsActivity target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mListView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PoliciesRegulationsActivity target = this.target;
    // A second unbind finds target already null and throws, so the clearing happens only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
  }
}
