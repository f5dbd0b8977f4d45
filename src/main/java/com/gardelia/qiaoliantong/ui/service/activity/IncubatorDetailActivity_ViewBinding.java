/*
 * Wires five views of IncubatorDetailActivity into its fields and attaches two click handlers. The
 * address text view is both a field and a click target; the button only triggers onViewClicked.
 * Both views are kept in fields so that unbind can remove their listeners and clear every
 * reference. Each click goes through ButterKnife's DebouncingOnClickListener, which ignores repeat
 * clicks that arrive before the current one has been handled.
 */
package com.gardelia.qiaoliantong.ui.service.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.widget.RoundedCornersImageView;

public class IncubatorDetailActivity_ViewBinding implements Unbinder {
  private IncubatorDetailActivity target;

  /**
   * Retained only so that unbind can detach its click listener.
   */
  private View addressView;

  private View incubatorButtonView;

  @UiThread
  public IncubatorDetailActivity_ViewBinding(final IncubatorDetailActivity target, View source) {
    this.target = target;

    View view;
    target.mIvIncubator = Utils.findRequiredViewAsType(source, R.id.ivIncubator, "field 'mIvIncubator'", RoundedCornersImageView.class);
    target.mTvIncludeName = Utils.findRequiredViewAsType(source, R.id.tvIncludeName, "field 'mTvIncludeName'", TextView.class);
    target.mTvIncubatorContact = Utils.findRequiredViewAsType(source, R.id.tvIncubatorContact, "field 'mTvIncubatorContact'", TextView.class);
    // The address view is looked up once and used both as the mTvIncludeAddress field and as the
    // source of clicks for onAddressViewClicked.
    view = Utils.findRequiredView(source, R.id.tvIncludeAddress, "field 'mTvIncludeAddress' and method 'onAddressViewClicked'");
    target.mTvIncludeAddress = Utils.castView(view, R.id.tvIncludeAddress, "field 'mTvIncludeAddress'", TextView.class);
    addressView = view;
    // The listener captures target, so target stays reachable through this view until unbind
    // removes the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddressViewClicked();
      }
    });
    target.mTvIncubatorIntroduction = Utils.findRequiredViewAsType(source, R.id.tvIncubatorIntroduction, "field 'mTvIncubatorIntroduction'", TextView.class);
    // The button has no field in the activity; it is bound only to trigger onViewClicked.
    view = Utils.findRequiredView(source, R.id.btIncubator, "method 'onViewClicked'");
    incubatorButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    IncubatorDetailActivity target = this.target;
    // Nulling target first makes a second unbind throw instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvIncubator = null;
    target.mTvIncludeName = null;
    target.mTvIncubatorContact = null;
    target.mTvIncludeAddress = null;
    target.mTvIncubatorIntroduction = null;

    // Removing the listeners drops the views' references to the activity through the anonymous
    // click handlers.
    addressView.setOnClickListener(null);
    addressView = null;
    incubatorButtonView.setOnClickListener(null);
    incubatorButtonView = null;
  }
}
