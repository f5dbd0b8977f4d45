/*
 * Connects EnrollmentActivity's @BindView fields to the views of its inflated layout, and later
 * disconnects them. ButterKnife.bind(this) in the activity's onCreate leads to the constructor,
 * which looks up each id in source and writes the view straight into the activity's
 * package-visible field. unbind sets every one of those fields back to null. Each instance allows
 * only one bind and unbind cycle.
 */
package com.gardelia.qiaoliantong.ui.meeting.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;

public class EnrollmentActivity_ViewBinding implements Unbinder {
  /**
   * Set only between construction and unbind; null afterwards marks the bindings as cleared.
   */
  private EnrollmentActivity target;

  @UiThread
  public EnrollmentActivity_ViewBinding(EnrollmentActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view is not of the
    // given class. The quoted field name appears in that error message.
    target.mSignUpNameEt = Utils.findRequiredViewAsType(source, R.id.signUpNameEt, "field 'mSignUpNameEt'", EditText.class);
    target.mSignUpPhoneNumLl = Utils.findRequiredViewAsType(source, R.id.signUpPhoneNumLl, "field 'mSignUpPhoneNumLl'", LinearLayout.class);
    target.mSignUpPhoneNumEt = Utils.findRequiredViewAsType(source, R.id.signUpPhoneNumEt, "field 'mSignUpPhoneNumEt'", EditText.class);
    target.mSignUpCompanyEt = Utils.findRequiredViewAsType(source, R.id.signUpCompanyEt, "field 'mSignUpCompanyEt'", EditText.class);
    target.mSignUpPositionEt = Utils.findRequiredViewAsType(source, R.id.signUpPositionEt, "field 'mSignUpPositionEt'", EditText.class);
    target.mSignUpMaleRb = Utils.findRequiredViewAsType(source, R.id.signUpMaleRb, "field 'mSignUpMaleRb'", RadioButton.class);
    target.mSignUpFemaleRb = Utils.findRequiredViewAsType(source, R.id.signUpFemaleRb, "field 'mSignUpFemaleRb'", RadioButton.class);
    target.mSignUpSexRg = Utils.findRequiredViewAsType(source, R.id.signUpSexRg, "field 'mSignUpSexRg'", RadioGroup.class);
    target.mSignUpEmailEt = Utils.findRequiredViewAsType(source, R.id.signUpEmailEt, "field 'mSignUpEmailEt'", EditText.class);
    target.mSignUpLeaveEt = Utils.findRequiredViewAsType(source, R.id.signUpLeaveEt, "field 'mSignUpLeaveEt'", EditText.class);
    target.mSignUpSubmitBt = Utils.findRequiredViewAsType(source, R.id.signUpSubmitBt, "field 'mSignUpSubmitBt'", Button.class);
    target.mSignUpNameLl = Utils.findRequiredViewAsType(source, R.id.signUpNameLl, "field 'mSignUpNameLl'", LinearLayout.class);
    target.mSignUpCompanyLl = Utils.findRequiredViewAsType(source, R.id.signUpCompanyLl, "field 'mSignUpCompanyLl'", LinearLayout.class);
    target.mSignUpPositionLl = Utils.findRequiredViewAsType(source, R.id.signUpPositionLl, "field 'mSignUpPositionLl'", LinearLayout.class);
    target.mSignUpEmailLl = Utils.findRequiredViewAsType(source, R.id.signUpEmailLl, "field 'mSignUpEmailLl'", LinearLayout.class);
    target.mSignUpLeaveLl = Utils.findRequiredViewAsType(source, R.id.signUpLeaveLl, "field 'mSignUpLeaveLl'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EnrollmentActivity target = this.target;
    // A second unbind fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so any later unbind call hits the check above.
    this.target = null;

    // Dropping the view references lets the views be collected even while the activity object
    // itself is still referenced.
    target.mSignUpNameEt = null;
    target.mSignUpPhoneNumLl = null;
    target.mSignUpPhoneNumEt = null;
    target.mSignUpCompanyEt = null;
    target.mSignUpPositionEt = null;
    target.mSignUpMaleRb = null;
    target.mSignUpFemaleRb = null;
    target.mSignUpSexRg = null;
    target.mSignUpEmailEt = null;
    target.mSignUpLeaveEt = null;
    target.mSignUpSubmitBt = null;
    target.mSignUpNameLl = null;
    target.mSignUpCompanyLl = null;
    target.mSignUpPositionLl = null;
    target.mSignUpEmailLl = null;
    target.mSignUpLeaveLl = null;
  }
}
