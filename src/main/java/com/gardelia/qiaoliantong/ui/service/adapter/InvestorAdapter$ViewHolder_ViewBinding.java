/*
 * Binds an InvestorAdapter row holder's rounded image and two TextViews to the row's views, and
 * routes taps on the btInvestor view to the holder's onViewClicked. It keeps its own reference to
 * that button so that unbind can remove the click listener as well as clearing the holder's
 * fields.
 */
package com.gardelia.qiaoliantong.ui.service.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.widget.RoundedCornersImageView;

public class InvestorAdapter$ViewHolder_ViewBinding implements Unbinder {
  private InvestorAdapter.ViewHolder target;

  private View btInvestorView;

  @UiThread
  public InvestorAdapter$ViewHolder_ViewBinding(final InvestorAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.mIvInvestor = Utils.findRequiredViewAsType(source, R.id.ivInvestor, "field 'mIvInvestor'", RoundedCornersImageView.class);
    target.mTvInvestor = Utils.findRequiredViewAsType(source, R.id.tvInvestor, "field 'mTvInvestor'", TextView.class);
    target.mTvInvestorDetail = Utils.findRequiredViewAsType(source, R.id.tvInvestorDetail, "field 'mTvInvestorDetail'", TextView.class);
    // The message names the method that needs this view, and the lookup throws if btInvestor is
    // missing.
    view = Utils.findRequiredView(source, R.id.btInvestor, "method 'onViewClicked'");
    btInvestorView = view;
    // The debouncing listener drops further clicks until a reset that it posts to the main thread
    // has run, then passes the clicked view on.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InvestorAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvInvestor = null;
    target.mTvInvestor = null;
    target.mTvInvestorDetail = null;

    // Removing the listener stops taps from reaching a holder whose fields are now null.
    btInvestorView.setOnClickListener(null);
    btInvestorView = null;
  }
}
