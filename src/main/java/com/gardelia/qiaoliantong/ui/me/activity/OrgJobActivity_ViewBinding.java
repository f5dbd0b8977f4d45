/*
 * Connects the views of OrgJobActivity's layout to its annotated fields and detaches them again.
 * The constructor looks up each id inside source and casts it to the field's type, failing if a
 * view is missing or has another type. unbind nulls every field and refuses a second call.
 */
package com.gardelia.qiaoliantong.ui.me.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mobeta.android.dslv.DragSortListView;
import com.gardelia.qiaoliantong.R;

public class OrgJobActivity_ViewBinding implements Unbinder {
  private OrgJobActivity target;

  @UiThread
  public OrgJobActivity_ViewBinding(OrgJobActivity target, View source) {
    this.target = target;

    // Every lookup is required, so a layout lacking any of these seven ids fails at bind time
    // instead of leaving a null field behind.
    target.mOrgJobLv = Utils.findRequiredViewAsType(source, R.id.orgJobLv, "field 'mOrgJobLv'", DragSortListView.class);
    target.mInOrgJobContainer = Utils.findRequiredViewAsType(source, R.id.inOrgJobContainer, "field 'mInOrgJobContainer'", LinearLayout.class);
    target.mOutOrgJobContainer = Utils.findRequiredViewAsType(source, R.id.outOrgJobContainer, "field 'mOutOrgJobContainer'", LinearLayout.class);
    target.mOrgView = Utils.findRequiredViewAsType(source, R.id.orgView, "field 'mOrgView'", LinearLayout.class);
    target.mOrgTv = Utils.findRequiredViewAsType(source, R.id.orgTv, "field 'mOrgTv'", TextView.class);
    target.mJobView = Utils.findRequiredViewAsType(source, R.id.jobView, "field 'mJobView'", LinearLayout.class);
    target.mJobTv = Utils.findRequiredViewAsType(source, R.id.jobTv, "field 'mJobTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrgJobActivity target = this.target;
    // Clearing target before nulling the fields makes any second unbind throw rather than silently
    // do nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mOrgJobLv = null;
    target.mInOrgJobContainer = null;
    target.mOutOrgJobContainer = null;
    target.mOrgView = null;
    target.mOrgTv = null;
    target.mJobView = null;
    target.mJobTv = null;
  }
}
