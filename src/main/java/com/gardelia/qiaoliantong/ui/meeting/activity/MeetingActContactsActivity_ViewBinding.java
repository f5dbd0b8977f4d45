/*
 * Binds and unbinds MeetingActContactsActivity's single WebViewEx field. The constructor finds
 * R.id.web in source and stores it in mWeb, failing if the view is absent or of another type.
 * unbind nulls the field and throws if called twice.
 */
package com.gardelia.qiaoliantong.ui.meeting.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.widget.WebViewEx;

public class MeetingActContactsActivity_ViewBinding implements Unbinder {
  private MeetingActContactsActivity target;

  @UiThread
  public MeetingActContactsActivity_ViewBinding(MeetingActContactsActivity target, View source) {
    this.target = target;

    target.mWeb = Utils.findRequiredViewAsType(source, R.id.web, "field 'mWeb'", WebViewEx.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MeetingActContactsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWeb = null;
  }
}
