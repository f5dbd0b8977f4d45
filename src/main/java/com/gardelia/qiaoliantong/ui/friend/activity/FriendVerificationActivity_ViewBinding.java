/*
 * Finds the message EditText by id, casts it and stores it on FriendVerificationActivity so the
 * send step can read its text. unbind clears the field and throws if the binding was already
 * cleared.
 */
package com.gardelia.qiaoliantong.ui.friend.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;

public class FriendVerificationActivity_ViewBinding implements Unbinder {
  private FriendVerificationActivity target;

  @UiThread
  public FriendVerificationActivity_ViewBinding(FriendVerificationActivity target, View source) {
    this.target = target;

    target.mMessageEt = Utils.findRequiredViewAsType(source, R.id.messageEt, "field 'mMessageEt'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendVerificationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMessageEt = null;
  }
}
