/*
 * Binds the tab layout and the view pager of PolicyQuestionsActivity by id from the inflated
 * views. Both views are required, and the activity's tab setup runs after ButterKnife.bind so they
 * are already set. unbind clears both and may be called only once.
 */
package com.gardelia.qiaoliantong.ui.service.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;

public class PolicyQuestionsActivity_ViewBinding implements Unbinder {
  private PolicyQuestionsActivity target;

  @UiThread
  public PolicyQuestionsActivity_ViewBinding(PolicyQuestionsActivity target, View source) {
    this.target = target;

    target.mTlPolicy = Utils.findRequiredViewAsType(source, R.id.tlPolicy, "field 'mTlPolicy'", TabLayout.class);
    target.mVpPolicy = Utils.findRequiredViewAsType(source, R.id.vpPolicy, "field 'mVpPolicy'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PolicyQuestionsActivity target = this.target;
    // The target is nulled before the fields are cleared, so a repeat call throws instead of
    // touching the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTlPolicy = null;
    target.mVpPolicy = null;
  }
}
