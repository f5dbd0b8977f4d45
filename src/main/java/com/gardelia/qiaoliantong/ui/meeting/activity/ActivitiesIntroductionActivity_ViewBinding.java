/*
 * Binds the introduction screen's web view and loading layout to the matching fields of an
 * ActivitiesIntroductionActivity, and clears both on unbind. The activity's own listeners handle
 * page loads and retries.
 */
package com.gardelia.qiaoliantong.ui.meeting.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.widget.LoadingLayout;
import com.gardelia.qiaoliantong.widget.WebViewTbs;

public class ActivitiesIntroductionActivity_ViewBinding implements Unbinder {
  private ActivitiesIntroductionActivity target;

  @UiThread
  public ActivitiesIntroductionActivity_ViewBinding(ActivitiesIntroductionActivity target,
      View source) {
    this.target = target;

    // Both lookups throw if the id is missing from source or has the wrong type.
    target.mWeb = Utils.findRequiredViewAsType(source, R.id.web, "field 'mWeb'", WebViewTbs.class);
    target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.loadingLayout, "field 'mLoadingLayout'", LoadingLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivitiesIntroductionActivity target = this.target;
    // Only one unbind is allowed; a repeat finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWeb = null;
    target.mLoadingLayout = null;
  }
}
