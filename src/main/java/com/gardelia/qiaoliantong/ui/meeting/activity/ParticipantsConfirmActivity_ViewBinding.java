/*
 * Connects a ParticipantsConfirmActivity to its layout with ButterKnife. The constructor looks up
 * the next button and the two radio buttons by id and casts them into the activity's fields.
 * Clicks on all three go to the single target.onClick, which receives the clicked view and must
 * tell them apart itself. The views are also kept here so unbind can detach their listeners and
 * drop every reference to the activity.
 */
package com.gardelia.qiaoliantong.ui.meeting.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;

public class ParticipantsConfirmActivity_ViewBinding implements Unbinder {
  private ParticipantsConfirmActivity target;

  private View btnNextView;

  private View confirmParticipantsView;

  private View absentParticipantsView;

  @UiThread
  public ParticipantsConfirmActivity_ViewBinding(ParticipantsConfirmActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from source, so a layout without btnNext fails
    // when binding rather than later with a null field.
    view = Utils.findRequiredView(source, R.id.btnNext, "field 'mBtnNext' and method 'onClick'");
    target.mBtnNext = Utils.castView(view, R.id.btnNext, "field 'mBtnNext'", Button.class);
    btnNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.confirmParticipants, "field 'mConfirmParticipants' and method 'onClick'");
    target.mConfirmParticipants = Utils.castView(view, R.id.confirmParticipants, "field 'mConfirmParticipants'", RadioButton.class);
    confirmParticipantsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.absentParticipants, "field 'mAbsentParticipants' and method 'onClick'");
    target.mAbsentParticipants = Utils.castView(view, R.id.absentParticipants, "field 'mAbsentParticipants'", RadioButton.class);
    absentParticipantsView = view;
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
    ParticipantsConfirmActivity target = this.target;
    // A second unbind call throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnNext = null;
    target.mConfirmParticipants = null;
    target.mAbsentParticipants = null;

    // Listeners are removed before the view references are dropped; otherwise each view would
    // still hold a listener that captures the activity.
    btnNextView.setOnClickListener(null);
    btnNextView = null;
    confirmParticipantsView.setOnClickListener(null);
    confirmParticipantsView = null;
    absentParticipantsView.setOnClickListener(null);
    absentParticipantsView = null;
  }
}
