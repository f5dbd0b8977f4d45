/*
 * Binds the filter screen's three tag layouts and their three section containers to the matching
 * fields of an ActivitiesFilterActivity, and clears them again on unbind. No click handling is set
 * up here; the activity attaches its own tag listeners.
 */
package com.gardelia.qiaoliantong.ui.meeting.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;
import com.zhy.view.flowlayout.TagFlowLayout;

public class ActivitiesFilterActivity_ViewBinding implements Unbinder {
  private ActivitiesFilterActivity target;

  @UiThread
  public ActivitiesFilterActivity_ViewBinding(ActivitiesFilterActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or has the wrong view type, so all six
    // ids must be in the layout.
    target.mDomesticTagFL = Utils.findRequiredViewAsType(source, R.id.domesticTagFL, "field 'mDomesticTagFL'", TagFlowLayout.class);
    target.mDomesticContainer = Utils.findRequiredViewAsType(source, R.id.domesticContainer, "field 'mDomesticContainer'", LinearLayout.class);
    target.mForeignTagFL = Utils.findRequiredViewAsType(source, R.id.foreignTagFL, "field 'mForeignTagFL'", TagFlowLayout.class);
    target.mForeignContainer = Utils.findRequiredViewAsType(source, R.id.foreignContainer, "field 'mForeignContainer'", LinearLayout.class);
    target.mTimeTagFL = Utils.findRequiredViewAsType(source, R.id.timeTagFL, "field 'mTimeTagFL'", TagFlowLayout.class);
    target.mTimeContainer = Utils.findRequiredViewAsType(source, R.id.timeContainer, "field 'mTimeContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivitiesFilterActivity target = this.target;
    // unbind can run only once; the target is nulled before the fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDomesticTagFL = null;
    target.mDomesticContainer = null;
    target.mForeignTagFL = null;
    target.mForeignContainer = null;
    target.mTimeTagFL = null;
    target.mTimeContainer = null;
  }
}
