/*
 * Connects the logout button in the fragment's view to logoutBtClick through a debouncing
 * listener, and on unbind releases that listener and both references.
 */
package com.gardelia.qiaoliantong.ui.preference.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;

public class SettingFragment_ViewBinding implements Unbinder {
  private SettingFragment target;

  private View viewLogoutBt;

  @UiThread
  public SettingFragment_ViewBinding(final SettingFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.logoutBt, "method 'logoutBtClick'");
    viewLogoutBt = view;
    // DebouncingOnClickListener ignores rapid repeated taps, so one burst of taps opens one
    // dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.logoutBtClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws, because target is cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewLogoutBt.setOnClickListener(null);
    viewLogoutBt = null;
  }
}
