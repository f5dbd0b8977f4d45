/*
 * Binds the seven views of a LawyerAdapter row holder (six TextViews and the address row layout)
 * to the row by id, and sends taps on the llLawyerPhone view to the holder's onViewClicked. The
 * phone row is kept in its own field because the holder has no field for it, and unbind needs that
 * reference to remove the click listener.
 */
package com.gardelia.qiaoliantong.ui.service.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;

public class LawyerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LawyerAdapter.ViewHolder target;

  private View llLawyerPhoneView;

  @UiThread
  public LawyerAdapter$ViewHolder_ViewBinding(final LawyerAdapter.ViewHolder target, View source) {
    this.target = target;

    View view;
    target.mTvLawyerEmail = Utils.findRequiredViewAsType(source, R.id.tvLawyerEmail, "field 'mTvLawyerEmail'", TextView.class);
    target.mTvLawyerProperty = Utils.findRequiredViewAsType(source, R.id.tvLawyerProperty, "field 'mTvLawyerProperty'", TextView.class);
    target.mTvLawyerFirm = Utils.findRequiredViewAsType(source, R.id.tvLawyerFirm, "field 'mTvLawyerFirm'", TextView.class);
    target.mTvLawyerAddress = Utils.findRequiredViewAsType(source, R.id.tvLawyerAddress, "field 'mTvLawyerAddress'", TextView.class);
    target.mTvLawyerName = Utils.findRequiredViewAsType(source, R.id.tvLawyerName, "field 'mTvLawyerName'", TextView.class);
    target.mTvLawyerPhone = Utils.findRequiredViewAsType(source, R.id.tvLawyerPhone, "field 'mTvLawyerPhone'", TextView.class);
    // The address container is bound as a LinearLayout so that the holder can change its
    // visibility as one unit.
    target.mLlLawyerAddress = Utils.findRequiredViewAsType(source, R.id.llLawyerAddress, "field 'mLlLawyerAddress'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.llLawyerPhone, "method 'onViewClicked'");
    llLawyerPhoneView = view;
    // The debounced listener calls onViewClicked with no arguments, which matches the holder
    // method's empty parameter list.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LawyerAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvLawyerEmail = null;
    target.mTvLawyerProperty = null;
    target.mTvLawyerFirm = null;
    target.mTvLawyerAddress = null;
    target.mTvLawyerName = null;
    target.mTvLawyerPhone = null;
    target.mLlLawyerAddress = null;

    // Clearing the listener before dropping the reference stops a late tap from calling into a
    // holder whose fields are null.
    llLawyerPhoneView.setOnClickListener(null);
    llLawyerPhoneView = null;
  }
}
