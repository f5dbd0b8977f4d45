/*
 * Binds the activity-details screen's views to the fields of an ActivitiesDetailsActivity and
 * routes clicks on five views to its handler methods. The constructor looks up each view in the
 * given source view, stores it in the target's field, and for the clickable ones attaches a
 * listener that calls back into the target. References to the five clickable views are kept here
 * so unbind can detach their listeners later. unbind must be called at most once; it clears every
 * field it set, then removes every listener.
 */
package com.gardelia.qiaoliantong.ui.meeting.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.widget.ConstraintRatioRelativeLayout;
import com.gardelia.qiaoliantong.widget.RoundedCornersImageView;

public class ActivitiesDetailsActivity_ViewBinding implements Unbinder {
  private ActivitiesDetailsActivity target;

  /**
   * Kept only so unbind can detach the click listeners; views that are bound to a method but not a
   * field (llActIntroduction, closeIv) have no other reference.
   */
  private View tvActAddressView;
  private View noticeContentView;
  private View submitView;
  private View introductionView;
  private View closeView;

  @UiThread
  public ActivitiesDetailsActivity_ViewBinding(ActivitiesDetailsActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent from source or the view is not of the
    // given class, so every id here must exist in the inflated layout.
    target.mVpView = Utils.findRequiredViewAsType(source, R.id.vpView, "field 'mVpView'", ViewPager.class);
    target.mTlTab = Utils.findRequiredViewAsType(source, R.id.tlTab, "field 'mTlTab'", TabLayout.class);
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.nameTv, "field 'mNameTv'", TextView.class);
    target.mDateTv = Utils.findRequiredViewAsType(source, R.id.dateTv, "field 'mDateTv'", TextView.class);
    // One lookup serves both the field and the listener: the same View is cast into mTvActAddress
    // and remembered in tvActAddressView.
    view = Utils.findRequiredView(source, R.id.tvActAddress, "field 'mTvActAddress' and method 'onViewClicked'");
    target.mTvActAddress = Utils.castView(view, R.id.tvActAddress, "field 'mTvActAddress'", TextView.class);
    tvActAddressView = view;
    // The debouncing listener drops repeated clicks that arrive in quick succession, so
    // onViewClicked runs once per burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.mActivitiesIconIv = Utils.findRequiredViewAsType(source, R.id.activitiesIconIv, "field 'mActivitiesIconIv'", RoundedCornersImageView.class);
    target.mActivitiesIconContainer = Utils.findRequiredViewAsType(source, R.id.activitiesIconContainer, "field 'mActivitiesIconContainer'", ConstraintRatioRelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.noticeContentTv, "field 'mNoticeContentTv' and method 'mNoticeContentTvClick'");
    target.mNoticeContentTv = Utils.castView(view, R.id.noticeContentTv, "field 'mNoticeContentTv'", TextView.class);
    noticeContentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.mNoticeContentTvClick();
      }
    });
    target.mNotificationContainer = Utils.findRequiredViewAsType(source, R.id.notificationContainer, "field 'mNotificationContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tvSubmit, "field 'mTvSubmit' and method 'onClick'");
    target.mTvSubmit = Utils.castView(view, R.id.tvSubmit, "field 'mTvSubmit'", TextView.class);
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
    target.mTvIntroduction = Utils.findRequiredViewAsType(source, R.id.tvIntroduction, "field 'mTvIntroduction'", TextView.class);
    // Only a handler is bound here, with no field, so the layout view itself is not exposed on the
    // target.
    view = Utils.findRequiredView(source, R.id.llActIntroduction, "method 'onIntroductionClicked'");
    introductionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onIntroductionClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.closeIv, "method 'mNotificationContainerClick'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.mNotificationContainerClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivitiesDetailsActivity target = this.target;
    // A second unbind call fails here, because the first call nulls this.target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the target's fields lets the views be released with the layout even if the activity
    // object outlives it.
    target.mVpView = null;
    target.mTlTab = null;
    target.mNameTv = null;
    target.mDateTv = null;
    target.mTvActAddress = null;
    target.mActivitiesIconIv = null;
    target.mActivitiesIconContainer = null;
    target.mNoticeContentTv = null;
    target.mNotificationContainer = null;
    target.mTvSubmit = null;
    target.mTvIntroduction = null;

    // Each listener captured the target, so detaching them stops the views from keeping the
    // activity reachable; this relies on the constructor having set all five references.
    tvActAddressView.setOnClickListener(null);
    tvActAddressView = null;
    noticeContentView.setOnClickListener(null);
    noticeContentView = null;
    submitView.setOnClickListener(null);
    submitView = null;
    introductionView.setOnClickListener(null);
    introductionView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
