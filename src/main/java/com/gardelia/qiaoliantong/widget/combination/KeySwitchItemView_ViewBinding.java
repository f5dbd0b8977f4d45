/*
 * Fills KeySwitchItemView's mKeyTv and mValueSw from the views with ids keyTv and valueSw under
 * source, and clears both on unbind; ButterKnife.bind(this) in the view's constructor creates it.
 */
package com.gardelia.qiaoliantong.widget.combination;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.widget.SwitchButton;

public class KeySwitchItemView_ViewBinding implements Unbinder {
  private KeySwitchItemView target;

  @UiThread
  public KeySwitchItemView_ViewBinding(KeySwitchItemView target, View source) {
    this.target = target;

    target.mKeyTv = Utils.findRequiredViewAsType(source, R.id.keyTv, "field 'mKeyTv'", TextView.class);
    // Throws, naming the field, if valueSw is missing or is not a SwitchButton.
    target.mValueSw = Utils.findRequiredViewAsType(source, R.id.valueSw, "field 'mValueSw'", SwitchButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    KeySwitchItemView target = this.target;
    // unbind may run only once; target is cleared first, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mKeyTv = null;
    target.mValueSw = null;
  }
}
