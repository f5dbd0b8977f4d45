/*
 * Binds the receipt form's views into a ReceiptActivity and routes clicks on the submit button and
 * the two date rows to its onClick. The constructor looks up each view by id in source and assigns
 * it straight to the activity's fields, so the layout must contain every id. unbind later clears
 * those fields and detaches the three listeners. The binding holds the activity until unbind, and
 * unbind succeeds only once.
 */
package com.gardelia.qiaoliantong.ui.meeting.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;

public class ReceiptActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; its null value marks the binding as cleared.
   */
  private ReceiptActivity target;

  /**
   * The clickable views are kept here, including the two date rows that have no activity field, so
   * that unbind can detach their listeners.
   */
  private View viewBtnSubmit;

  private View viewSelectArriveDate;

  private View viewSelectLeaveDate;

  @UiThread
  public ReceiptActivity_ViewBinding(final ReceiptActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent from source or the view is not of the given class;
    // the quoted text only names the field in that error message.
    target.mCbNeedWelCome = Utils.findRequiredViewAsType(source, R.id.cbNeedWelCome, "field 'mCbNeedWelCome'", CheckBox.class);
    target.mLlWelcome = Utils.findRequiredViewAsType(source, R.id.llWelcome, "field 'mLlWelcome'", LinearLayout.class);
    target.mCbNeedSend = Utils.findRequiredViewAsType(source, R.id.cbNeedSend, "field 'mCbNeedSend'", CheckBox.class);
    target.mLlSend = Utils.findRequiredViewAsType(source, R.id.llSend, "field 'mLlSend'", LinearLayout.class);
    // The submit button is looked up once and used both for the field and for the listener, so the
    // cast and the listener act on the same view.
    view = Utils.findRequiredView(source, R.id.btnSubmit, "field 'mBtnSubmit' and method 'onClick'");
    target.mBtnSubmit = Utils.castView(view, R.id.btnSubmit, "field 'mBtnSubmit'", Button.class);
    viewBtnSubmit = view;
    // DebouncingOnClickListener drops clicks that follow another click before the main thread
    // re-enables clicks, so a quick double tap normally reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All three listeners call the same onClick, which must tell the views apart by the id of
        // v.
        target.onClick(v);
      }
    });
    target.mEtArriveNum = Utils.findRequiredViewAsType(source, R.id.etArriveNum, "field 'mEtArriveNum'", EditText.class);
    target.mEtLeaveNum = Utils.findRequiredViewAsType(source, R.id.etLeaveNum, "field 'mEtLeaveNum'", EditText.class);
    target.mWelSpacing = Utils.findRequiredViewAsType(source, R.id.welSpacing, "field 'mWelSpacing'", TextView.class);
    target.mSendSpacing = Utils.findRequiredViewAsType(source, R.id.sendSpacing, "field 'mSendSpacing'", TextView.class);
    target.mRbArriveFlight = Utils.findRequiredViewAsType(source, R.id.rbArriveFlight, "field 'mRbArriveFlight'", RadioButton.class);
    target.mRbArriveTrain = Utils.findRequiredViewAsType(source, R.id.rbArriveTrain, "field 'mRbArriveTrain'", RadioButton.class);
    target.mRbLeaveFlight = Utils.findRequiredViewAsType(source, R.id.rbLeaveFlight, "field 'mRbLeaveFlight'", RadioButton.class);
    target.mRbLeaveTrain = Utils.findRequiredViewAsType(source, R.id.rbLeaveTrain, "field 'mRbLeaveTrain'", RadioButton.class);
    target.mArriveDate = Utils.findRequiredViewAsType(source, R.id.arriveDate, "field 'mArriveDate'", TextView.class);
    target.mLeaveDate = Utils.findRequiredViewAsType(source, R.id.leaveDate, "field 'mLeaveDate'", TextView.class);
    target.mLlRemark = Utils.findRequiredViewAsType(source, R.id.llRemark, "field 'mLlRemark'", LinearLayout.class);
    target.mRgComeTraffic = Utils.findRequiredViewAsType(source, R.id.rgComeTraffic, "field 'mRgComeTraffic'", RadioGroup.class);
    target.mRgLeaveTraffic = Utils.findRequiredViewAsType(source, R.id.rgLeaveTraffic, "field 'mRgLeaveTraffic'", RadioGroup.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTvCutOffDateTime = Utils.findRequiredViewAsType(source, R.id.tvCutOffDateTime, "field 'mTvCutOffDateTime'", TextView.class);
    target.mLlNeedWel = Utils.findRequiredViewAsType(source, R.id.llNeedWel, "field 'mLlNeedWel'", LinearLayout.class);
    target.mLlNeedSend = Utils.findRequiredViewAsType(source, R.id.llNeedSend, "field 'mLlNeedSend'", LinearLayout.class);
    // The field mEtRemark is filled from the view with id receiptEtMessages, not from an id that
    // matches its name.
    target.mEtRemark = Utils.findRequiredViewAsType(source, R.id.receiptEtMessages, "field 'mEtRemark'", EditText.class);
    // The two date rows get no activity field; only their click handling is bound.
    view = Utils.findRequiredView(source, R.id.llSelectArriveDate, "method 'onClick'");
    viewSelectArriveDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llSelectLeaveDate, "method 'onClick'");
    viewSelectLeaveDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ReceiptActivity target = this.target;
    // A second call finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are touched, so a repeated call fails at the check above.
    this.target = null;

    // Nulling the activity's view fields stops it from referring to the views once the layout is
    // torn down.
    target.mCbNeedWelCome = null;
    target.mLlWelcome = null;
    target.mCbNeedSend = null;
    target.mLlSend = null;
    target.mBtnSubmit = null;
    target.mEtArriveNum = null;
    target.mEtLeaveNum = null;
    target.mWelSpacing = null;
    target.mSendSpacing = null;
    target.mRbArriveFlight = null;
    target.mRbArriveTrain = null;
    target.mRbLeaveFlight = null;
    target.mRbLeaveTrain = null;
    target.mArriveDate = null;
    target.mLeaveDate = null;
    target.mLlRemark = null;
    target.mRgComeTraffic = null;
    target.mRgLeaveTraffic = null;
    target.mToolbar = null;
    target.mTvCutOffDateTime = null;
    target.mLlNeedWel = null;
    target.mLlNeedSend = null;
    target.mEtRemark = null;

    // Listeners are removed because each anonymous listener captures target and would keep the
    // activity reachable from the views.
    viewBtnSubmit.setOnClickListener(null);
    viewBtnSubmit = null;
    viewSelectArriveDate.setOnClickListener(null);
    viewSelectArriveDate = null;
    viewSelectLeaveDate.setOnClickListener(null);
    viewSelectLeaveDate = null;
  }
}
