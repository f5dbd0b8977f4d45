/*
 * Fills OrgNewsView's five view fields from its inflated children, looked up by id and type, and
 * clears them again on unbind. Each lookup throws if the id is absent or the view has the wrong
 * class, so the layout must contain all five. unbind may run only once; a second call throws
 * IllegalStateException.
 */
package com.gardelia.qiaoliantong.ui.org.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.widget.RoundedCornersImageView;

public class OrgNewsView_ViewBinding implements Unbinder {
  private OrgNewsView target;

  @UiThread
  public OrgNewsView_ViewBinding(OrgNewsView target, View source) {
    this.target = target;

    // Only fields are bound here. Clicks are handled by OrgNewsView itself, so unbind has no
    // listeners to detach.
    target.mOrganizationItemIV = Utils.findRequiredViewAsType(source, R.id.organizationItemIV, "field 'mOrganizationItemIV'", RoundedCornersImageView.class);
    target.mTvAtlasNum = Utils.findRequiredViewAsType(source, R.id.tvAtlasNum, "field 'mTvAtlasNum'", TextView.class);
    target.mOrganizationItemTitleTV = Utils.findRequiredViewAsType(source, R.id.organizationItemTitleTV, "field 'mOrganizationItemTitleTV'", TextView.class);
    target.mOrganizationTimeItemTV = Utils.findRequiredViewAsType(source, R.id.organizationTimeItemTV, "field 'mOrganizationTimeItemTV'", TextView.class);
    target.mOrganizationChannelItemTv = Utils.findRequiredViewAsType(source, R.id.organizationChannelItemTv, "field 'mOrganizationChannelItemTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrgNewsView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mOrganizationItemIV = null;
    target.mTvAtlasNum = null;
    target.mOrganizationItemTitleTV = null;
    target.mOrganizationTimeItemTV = null;
    target.mOrganizationChannelItemTv = null;
  }
}
