/*
 * Connects MobileContactsActivity to its layout: the constructor finds each view by id, stores it
 * in the activity's field and attaches listeners that forward clicks to onClick and touches on the
 * keyboard mask to onTouch. unbind nulls those fields, detaches the listeners and clears its own
 * references, and can only run once.
 */
package com.gardelia.qiaoliantong.ui.friend.activity;

import android.annotation.SuppressLint;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.widget.AssortView;

public class MobileContactsActivity_ViewBinding implements Unbinder {
  private MobileContactsActivity target;

  /**
   * The views that carry listeners are kept here so unbind can detach them after the activity's
   * own fields have been set to null.
   */
  private View viewLlRefreshTip;

  private View viewKeyboardMask;

  private View viewImmediatelylySetBtn;

  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public MobileContactsActivity_ViewBinding(MobileContactsActivity target, View source) {
    this.target = target;

    View view;
    target.mSearchEt = Utils.findRequiredViewAsType(source, R.id.filterEt, "field 'mSearchEt'", EditText.class);
    target.mPhoneContactsLv = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mPhoneContactsLv'", ExpandableListView.class);
    target.mAssortView = Utils.findRequiredViewAsType(source, R.id.assortView, "field 'mAssortView'", AssortView.class);
    target.mContentContainer = Utils.findRequiredViewAsType(source, R.id.contentContainer, "field 'mContentContainer'", RelativeLayout.class);
    target.mNoPermissionContainer = Utils.findRequiredViewAsType(source, R.id.noPermissionContainer, "field 'mNoPermissionContainer'", RelativeLayout.class);
    // The refresh tip is both a field and a click target, so a single lookup serves both uses.
    view = Utils.findRequiredView(source, R.id.llRefreshTip, "field 'mLlRefreshTip' and method 'onClick'");
    target.mLlRefreshTip = view;
    viewLlRefreshTip = view;
    // The debouncing listener forwards to onClick, which tells the tip and the settings button
    // apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvRefreshCount = Utils.findRequiredViewAsType(source, R.id.tvRefreshCount, "field 'mTvRefreshCount'", TextView.class);
    target.mNoContactContainer = Utils.findRequiredViewAsType(source, R.id.noContactContainer, "field 'mNoContactContainer'", RelativeLayout.class);
    target.mEmptyContainer = Utils.findRequiredViewAsType(source, R.id.emptyContainer, "field 'mEmptyContainer'", LinearLayout.class);
    // The settings button has no field; it is looked up only to attach its click listener.
    view = Utils.findRequiredView(source, R.id.immediatelylySetBtn, "method 'onClick'");
    viewImmediatelylySetBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.keyboardMask, "method 'onTouch'");
    viewKeyboardMask = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // The result of onTouch is passed back, so the mask never consumes the touch.
        return target.onTouch();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MobileContactsActivity target = this.target;
    // Target is cleared first, so a second call to unbind throws instead of touching views that
    // are already gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchEt = null;
    target.mPhoneContactsLv = null;
    target.mAssortView = null;
    target.mContentContainer = null;
    target.mNoPermissionContainer = null;
    target.mLlRefreshTip = null;
    target.mTvRefreshCount = null;
    target.mNoContactContainer = null;
    target.mEmptyContainer = null;

    viewLlRefreshTip.setOnClickListener(null);
    viewLlRefreshTip = null;
    viewImmediatelylySetBtn.setOnClickListener(null);
    viewImmediatelylySetBtn = null;
    viewKeyboardMask.setOnTouchListener(null);
    viewKeyboardMask = null;
  }
}
