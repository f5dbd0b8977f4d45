/*
 * Butter Knife binding for ClassificationView. The constructor finds the classification and
 * guest-number TextViews in source and assigns them to the view's fields, and unbind sets both
 * back to null.
 */
package com.gardelia.qiaoliantong.ui.service.correlate;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;

public class ClassificationView_ViewBinding implements Unbinder {
  private ClassificationView target;

  @UiThread
  public ClassificationView_ViewBinding(ClassificationView target, View source) {
    this.target = target;

    // Both lookups are required: an id missing from the inflated layout, or a view that is not a
    // TextView, throws an exception that names the field.
    target.mTvClassification = Utils.findRequiredViewAsType(source, R.id.tvClassification, "field 'mTvClassification'", TextView.class);
    target.mMeetingGuestNumberTv = Utils.findRequiredViewAsType(source, R.id.meetingGuestNumberTv, "field 'mMeetingGuestNumberTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClassificationView target = this.target;
    // Unbinding is one-shot; after the target is cleared, any further call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvClassification = null;
    target.mMeetingGuestNumberTv = null;
  }
}
