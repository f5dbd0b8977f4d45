/*
 * Binds an IntroActivity's view pager and page indicator fields to views looked up by id under a
 * source view, and clears both fields again on unbind.
 */
package com.gardelia.qiaoliantong.ui.home.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.widget.SimpleIndicatorView;

public class IntroActivity_ViewBinding implements Unbinder {
  private IntroActivity target;

  @UiThread
  public IntroActivity_ViewBinding(IntroActivity target, View source) {
    this.target = target;

    target.mIntroVp = Utils.findRequiredViewAsType(source, R.id.introVp, "field 'mIntroVp'", ViewPager.class);
    target.mIntroSindicator = Utils.findRequiredViewAsType(source, R.id.introSindicator, "field 'mIntroSindicator'", SimpleIndicatorView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IntroActivity target = this.target;
    // Unbinding works once: the first call nulls the target, so any later call throws instead of
    // clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIntroVp = null;
    target.mIntroSindicator = null;
  }
}
