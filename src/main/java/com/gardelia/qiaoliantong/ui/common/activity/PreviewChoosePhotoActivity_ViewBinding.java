/*
 * Connects PreviewChoosePhotoActivity to its layout. It finds the pager and the select button,
 * assigns them to the activity's fields, and routes clicks on chooseContainer to
 * chooseContainerClick. The routing goes through a debouncing listener that ignores rapid repeated
 * clicks. unbind clears the fields and detaches that listener, which is why chooseContainerView is
 * kept.
 */
package com.gardelia.qiaoliantong.ui.common.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;

public class PreviewChoosePhotoActivity_ViewBinding implements Unbinder {
  private PreviewChoosePhotoActivity target;

  private View chooseContainerView;

  @UiThread
  public PreviewChoosePhotoActivity_ViewBinding(PreviewChoosePhotoActivity target, View source) {
    this.target = target;

    target.mPhotoVp = Utils.findRequiredViewAsType(source, R.id.photoVp, "field 'mPhotoVp'", ViewPager.class);
    target.mSelectIv = Utils.findRequiredViewAsType(source, R.id.selectIv, "field 'mSelectIv'", ImageButton.class);
    View view = Utils.findRequiredView(source, R.id.chooseContainer, "method 'chooseContainerClick'");
    chooseContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseContainerClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PreviewChoosePhotoActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPhotoVp = null;
    target.mSelectIv = null;

    // Removing the listener stops a late click from calling into the activity after unbind.
    chooseContainerView.setOnClickListener(null);
    chooseContainerView = null;
  }
}
