/*
 * Binds OaUserProfileActivity's four view fields by id and routes avatar and phone-row clicks to
 * viewOaUserIcon and phoneNumberItemViewClick. unbind clears the fields and removes both
 * listeners, and the target is held only in between.
 */
package com.gardelia.qiaoliantong.ui.oa.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.widget.CircularImageView;
import com.gardelia.qiaoliantong.widget.combination.ActionKeyValueItemView2;

public class OaUserProfileActivity_ViewBinding implements Unbinder {
  private OaUserProfileActivity target;

  /**
   * The two clickable views are kept so unbind can detach their listeners after the target's
   * fields are nulled.
   */
  private View iconView;
  private View phoneNumberView;

  @UiThread
  public OaUserProfileActivity_ViewBinding(final OaUserProfileActivity target, View source) {
    this.target = target;

    View view;
    // The lookup is split into findRequiredView and castView because one view gets both a field
    // and a click listener. A missing id or wrong type fails here with the quoted description.
    view = Utils.findRequiredView(source, R.id.iconIv, "field 'mIconIv' and method 'viewOaUserIcon'");
        target.mIconIv = Utils.castView(view, R.id.iconIv, "field 'mIconIv'", CircularImageView.class);
        iconView = view;
        // ButterKnife's debouncing listener ignores a click that arrives while a previous one is
        // still being handled, so a quick double tap opens one icon screen.
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.viewOaUserIcon();
          }
        });
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.nameTv, "field 'mNameTv'", TextView.class);
    target.mIntroductionTv = Utils.findRequiredViewAsType(source, R.id.introductionTv, "field 'mIntroductionTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.phoneNumberItemView, "field 'mPhoneNumberItemView' and method 'phoneNumberItemViewClick'");
    target.mPhoneNumberItemView = Utils.castView(view, R.id.phoneNumberItemView, "field 'mPhoneNumberItemView'", ActionKeyValueItemView2.class);
    phoneNumberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.phoneNumberItemViewClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OaUserProfileActivity target = this.target;
    // Calling unbind twice throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIconIv = null;
    target.mNameTv = null;
    target.mIntroductionTv = null;
    target.mPhoneNumberItemView = null;

    // Removing the listeners stops a late click from calling into an activity whose fields are
    // already null.
    iconView.setOnClickListener(null);
    iconView = null;
    phoneNumberView.setOnClickListener(null);
    phoneNumberView = null;
  }
}
