/*
 * Binds the filter result screen's RecyclerView to the activity's field and clears it on unbind.
 */
package com.gardelia.qiaoliantong.ui.meeting.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;

public class ActivitiesFilterResultActivity_ViewBinding implements Unbinder {
  private ActivitiesFilterResultActivity target;

  @UiThread
  public ActivitiesFilterResultActivity_ViewBinding(ActivitiesFilterResultActivity target, View source) {
    this.target = target;

    // Throws if activitiesRv is absent from source or is not a RecyclerView.
    target.mActivitiesRv = Utils.findRequiredViewAsType(source, R.id.activitiesRv, "field 'mActivitiesRv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivitiesFilterResultActivity target = this.target;
    // A second unbind throws, since the target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mActivitiesRv = null;
  }
}
