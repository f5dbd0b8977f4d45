/*
 * Assigns the RecyclerView with id list to AllianceActivity.mListView and clears that field in
 * unbind. A non-null target marks the binding as live. A second unbind throws instead of clearing
 * the field again.
 */
package com.gardelia.qiaoliantong.ui.service.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;

public class AllianceActivity_ViewBinding implements Unbinder {
  private AllianceActivity target;

  @UiThread
  public AllianceActivity_ViewBinding(AllianceActivity target, View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType throws if the layout has no such view or the view has
    // the wrong type.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mListView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AllianceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
  }
}
