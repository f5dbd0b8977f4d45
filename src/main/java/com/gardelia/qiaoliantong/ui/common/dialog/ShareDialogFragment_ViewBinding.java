/*
 * Connects the share sheet's two rows, divider, font labels, slider and font row to the fields of
 * the given fragment, looking each one up by id in the source view. It also routes taps on the
 * cancel button to btnCancelShareClick. unbind nulls every field, removes the cancel listener and
 * clears its own target, so it may run once per binding.
 */
package com.gardelia.qiaoliantong.ui.common.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;

public class ShareDialogFragment_ViewBinding implements Unbinder {
  private ShareDialogFragment target;

  private View cancelShareButton;

  @UiThread
  public ShareDialogFragment_ViewBinding(final ShareDialogFragment target, View source) {
    this.target = target;

    target.mRvShareViewSection1 = Utils.findRequiredViewAsType(source, R.id.rvShareViewSection1, "field 'mRvShareViewSection1'", RecyclerView.class);
    target.mRvShareViewSection2 = Utils.findRequiredViewAsType(source, R.id.rvShareViewSection2, "field 'mRvShareViewSection2'", RecyclerView.class);
    // The divider is kept as a plain View, so no typed lookup is needed.
    target.mViewDivider = Utils.findRequiredView(source, R.id.viewDivider, "field 'mViewDivider'");
    target.mTvFontSmall = Utils.findRequiredViewAsType(source, R.id.tvFontSmall, "field 'mTvFontSmall'", TextView.class);
    target.mTvFontMedium = Utils.findRequiredViewAsType(source, R.id.tvFontMedium, "field 'mTvFontMedium'", TextView.class);
    target.mTvFontBig = Utils.findRequiredViewAsType(source, R.id.tvFontBig, "field 'mTvFontBig'", TextView.class);
    target.mTvFontSupersize = Utils.findRequiredViewAsType(source, R.id.tvFontSupersize, "field 'mTvFontSupersize'", TextView.class);
    target.mSbFont = Utils.findRequiredViewAsType(source, R.id.sbFont, "field 'mSbFont'", SeekBar.class);
    target.mLlFont = Utils.findRequiredViewAsType(source, R.id.llFont, "field 'mLlFont'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btnCancelShare, "method 'btnCancelShareClick'");
    // Kept so that unbind can remove the listener from this view.
    cancelShareButton = view;
    // The debouncing listener drops taps that come too soon after an accepted one, until the main
    // thread runs again, so a double tap does not dismiss twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnCancelShareClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvShareViewSection1 = null;
    target.mRvShareViewSection2 = null;
    target.mViewDivider = null;
    target.mTvFontSmall = null;
    target.mTvFontMedium = null;
    target.mTvFontBig = null;
    target.mTvFontSupersize = null;
    target.mSbFont = null;
    target.mLlFont = null;

    // Removing the listener stops a later tap from calling the fragment after its views are
    // released.
    cancelShareButton.setOnClickListener(null);
    cancelShareButton = null;
  }
}
