/*
 * Connects the fragment's mRvView field to the RecyclerView with id rvView in the given root view,
 * and clears it on unbind.
 */
package com.gardelia.qiaoliantong.ui.meeting.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;

public class ActivitiesOfficialGroupFragment_ViewBinding implements Unbinder {
  private ActivitiesOfficialGroupFragment target;

  @UiThread
  public ActivitiesOfficialGroupFragment_ViewBinding(ActivitiesOfficialGroupFragment target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the view is missing or is not a RecyclerView.
    target.mRvView = Utils.findRequiredViewAsType(source, R.id.rvView, "field 'mRvView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivitiesOfficialGroupFragment target = this.target;
    // target is nulled first, so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvView = null;
  }
}
