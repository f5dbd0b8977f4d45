/*
 * Binds PersonalInformationActivity's views to its fields and wires the avatar container's click
 * to proIconIvClick. The container is looked up once, cast to LinearLayout for the field, and kept
 * in view2131296719 so that unbind can remove its listener. The other five views are required
 * lookups cast to their field types. unbind nulls the fields, detaches that listener and throws if
 * called twice.
 */
package com.gardelia.qiaoliantong.ui.me.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.widget.combination.ActionKeyValueItemView;

public class PersonalInformationActivity_ViewBinding implements Unbinder {
  private PersonalInformationActivity target;

  private View view2131296719;

  @UiThread
  public PersonalInformationActivity_ViewBinding(final PersonalInformationActivity target,
      View source) {
    this.target = target;

    View view;
    // A single lookup serves both the field and the click binding, which is why the error
    // description names both.
    view = Utils.findRequiredView(source, R.id.myLogoContainer, "field 'mMyLogoContainer' and method 'proIconIvClick'");
    target.mMyLogoContainer = Utils.castView(view, R.id.myLogoContainer, "field 'mMyLogoContainer'", LinearLayout.class);
    view2131296719 = view;
    // The click goes through ButterKnife's DebouncingOnClickListener, which filters rapid repeat
    // clicks before calling proIconIvClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.proIconIvClick();
      }
    });
    // These lookups are all required, so a missing id or wrong view type fails here at bind time.
    target.mProIconIv = Utils.findRequiredViewAsType(source, R.id.proIconIv, "field 'mProIconIv'", ImageView.class);
    target.mNameView = Utils.findRequiredViewAsType(source, R.id.nameView, "field 'mNameView'", ActionKeyValueItemView.class);
    target.mNickView = Utils.findRequiredViewAsType(source, R.id.nickView, "field 'mNickView'", ActionKeyValueItemView.class);
    target.mAutographView = Utils.findRequiredViewAsType(source, R.id.autographView, "field 'mAutographView'", ActionKeyValueItemView.class);
    target.mEmailView = Utils.findRequiredViewAsType(source, R.id.emailView, "field 'mEmailView'", ActionKeyValueItemView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonalInformationActivity target = this.target;
    // Clearing target before anything else makes a second unbind throw instead of touching
    // already-cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMyLogoContainer = null;
    target.mProIconIv = null;
    target.mNameView = null;
    target.mNickView = null;
    target.mAutographView = null;
    target.mEmailView = null;

    // Removing the listener drops the anonymous listener's reference to target, which would
    // otherwise keep the activity reachable from the view.
    view2131296719.setOnClickListener(null);
    view2131296719 = null;
  }
}
