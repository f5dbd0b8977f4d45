/*
 * Connects the header's noticeEmptyLl field and routes clicks on the meeting_act_contact_ll row to
 * the fragment's onClick. unbind clears both the field and the listener. Both views are required,
 * so a missing one makes the constructor throw.
 */
package com.gardelia.qiaoliantong.ui.meeting.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;

public class NotificationAndMeetingsFragment_ViewBinding implements Unbinder {
  private NotificationAndMeetingsFragment target;

  /**
   * Kept so unbind can detach the listener it set.
   */
  private View meetingActContactView;

  @UiThread
  public NotificationAndMeetingsFragment_ViewBinding(final NotificationAndMeetingsFragment target,
      View source) {
    this.target = target;

    target.mNoticeEmptyLl = Utils.findRequiredViewAsType(source, R.id.noticeEmptyLl, "field 'mNoticeEmptyLl'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.meeting_act_contact_ll, "method 'onClick'");
    meetingActContactView = view;
    // DebouncingOnClickListener drops clicks that arrive while an earlier one is still being
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationAndMeetingsFragment target = this.target;
    // A second unbind throws, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNoticeEmptyLl = null;

    // Removing the listener stops a late click from reaching the fragment after unbind.
    meetingActContactView.setOnClickListener(null);
    meetingActContactView = null;
  }
}
