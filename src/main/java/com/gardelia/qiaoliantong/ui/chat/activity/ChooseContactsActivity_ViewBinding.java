/*
 * Binds ChooseContactsActivity's views from the source view to its fields and routes OK clicks to
 * okBtClick. Each required lookup fails if the view or its type is missing. unbind clears the
 * fields and the click listener and may run only once.
 */
package com.gardelia.qiaoliantong.ui.chat.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;

public class ChooseContactsActivity_ViewBinding implements Unbinder {
  private ChooseContactsActivity target;

  /**
   * Kept so unbind can detach the click listener it set.
   */
  private View viewOkBt;

  @UiThread
  public ChooseContactsActivity_ViewBinding(final ChooseContactsActivity target, View source) {
    this.target = target;

    View view;
    target.mMemberContainer = Utils.findRequiredViewAsType(source, R.id.memberContainer, "field 'mMemberContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.okBt, "field 'mOkBt' and method 'okBtClick'");
    target.mOkBt = Utils.castView(view, R.id.okBt, "field 'mOkBt'", Button.class);
    viewOkBt = view;
    // The debouncing listener drops a rapid repeat click, so okBtClick is not started twice by one
    // double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.okBtClick();
      }
    });
    target.mMemberScrollContainer = Utils.findRequiredViewAsType(source, R.id.memberScrollContainer, "field 'mMemberScrollContainer'", HorizontalScrollView.class);
    target.mLlContainerBottom = Utils.findRequiredView(source, R.id.llContainerBottom, "field 'mLlContainerBottom'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseContactsActivity target = this.target;
    // target is nulled just below, so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMemberContainer = null;
    target.mOkBt = null;
    target.mMemberScrollContainer = null;
    target.mLlContainerBottom = null;

    viewOkBt.setOnClickListener(null);
    viewOkBt = null;
  }
}
