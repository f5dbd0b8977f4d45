/*
 * Connects MeFragment's view fields and its onClick handler to the views of a layout, and undoes
 * the connection on unbind. The constructor finds each required view by id in source, casts it to
 * the field's type and stores it on the target. Nine views get a debouncing click listener that
 * forwards to target.onClick, and each of them is also kept here so unbind can remove its
 * listener. unbind nulls every field it set on the target, detaches the listeners, and may run
 * only once.
 */
package com.gardelia.qiaoliantong.ui.me.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.widget.CircularImageView;
import com.gardelia.qiaoliantong.widget.DrawerMenuItem;

public class MeFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are set here; it becomes null on unbind, which marks the binding as
   * cleared.
   */
  private MeFragment target;

  /**
   * Views holding click listeners, kept only so unbind can detach them.
   */
  private View userJobView;
  private View outUserJobView;
  private View myQrView;
  private View myFavoriteView;
  private View functionalityView;
  private View helpAndFeedBackView;
  private View shareView;
  private View settingView;
  private View myInformationView;

  @UiThread
  public MeFragment_ViewBinding(MeFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws, naming the field, if the id is not found in source or the view
    // is not of the expected type.
    target.mProIconIv = Utils.findRequiredViewAsType(source, R.id.proIconIv, "field 'mProIconIv'", CircularImageView.class);
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.nameTv, "field 'mNameTv'", TextView.class);
    target.mDescriptionTv = Utils.findRequiredViewAsType(source, R.id.descriptionTv, "field 'mDescriptionTv'", TextView.class);
    // Rows that have both a field and a click handler are found once and then cast, so the
    // instance stored on the target is the same one that gets the listener.
    view = Utils.findRequiredView(source, R.id.userJobContainer, "field 'mUserJobContainer' and method 'onClick'");
    target.mUserJobContainer = Utils.castView(view, R.id.userJobContainer, "field 'mUserJobContainer'", DrawerMenuItem.class);
    userJobView = view;
    // DebouncingOnClickListener drops clicks that come too close together, so a quick double tap
    // does not open a screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.outUserJobContainer, "field 'mOutUserJobContainer' and method 'onClick'");
    target.mOutUserJobContainer = Utils.castView(view, R.id.outUserJobContainer, "field 'mOutUserJobContainer'", DrawerMenuItem.class);
    outUserJobView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.myQrContainer, "field 'mMyQrContainer' and method 'onClick'");
    target.mMyQrContainer = Utils.castView(view, R.id.myQrContainer, "field 'mMyQrContainer'", DrawerMenuItem.class);
    myQrView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.myFavoriteView, "field 'mMyFavoriteView' and method 'onClick'");
    target.mMyFavoriteView = Utils.castView(view, R.id.myFavoriteView, "field 'mMyFavoriteView'", DrawerMenuItem.class);
    myFavoriteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.functionalityView, "field 'mFunctionalityView' and method 'onClick'");
    target.mFunctionalityView = Utils.castView(view, R.id.functionalityView, "field 'mFunctionalityView'", DrawerMenuItem.class);
    functionalityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.helpAndFeedBackView, "field 'mHelpAndFeedBackView' and method 'onClick'");
    target.mHelpAndFeedBackView = Utils.castView(view, R.id.helpAndFeedBackView, "field 'mHelpAndFeedBackView'", DrawerMenuItem.class);
    helpAndFeedBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.shareView, "field 'mShareView' and method 'onClick'");
    target.mShareView = Utils.castView(view, R.id.shareView, "field 'mShareView'", DrawerMenuItem.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.settingView, "field 'mSettingView' and method 'onClick'");
    target.mSettingView = Utils.castView(view, R.id.settingView, "field 'mSettingView'", DrawerMenuItem.class);
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Only a click handler is bound here, because the fragment has no field for this row.
    view = Utils.findRequiredView(source, R.id.myInformationContainer, "method 'onClick'");
    myInformationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MeFragment target = this.target;
    // A second call throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on the fragment's view fields are null, so they must not be used until the views
    // are bound again.
    target.mProIconIv = null;
    target.mNameTv = null;
    target.mDescriptionTv = null;
    target.mUserJobContainer = null;
    target.mOutUserJobContainer = null;
    target.mMyQrContainer = null;
    target.mMyFavoriteView = null;
    target.mFunctionalityView = null;
    target.mHelpAndFeedBackView = null;
    target.mShareView = null;
    target.mSettingView = null;

    // Removing the listeners stops the views from holding references to the fragment through the
    // forwarding callbacks.
    userJobView.setOnClickListener(null);
    userJobView = null;
    outUserJobView.setOnClickListener(null);
    outUserJobView = null;
    myQrView.setOnClickListener(null);
    myQrView = null;
    myFavoriteView.setOnClickListener(null);
    myFavoriteView = null;
    functionalityView.setOnClickListener(null);
    functionalityView = null;
    helpAndFeedBackView.setOnClickListener(null);
    helpAndFeedBackView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    settingView.setOnClickListener(null);
    settingView = null;
    myInformationView.setOnClickListener(null);
    myInformationView = null;
  }
}
