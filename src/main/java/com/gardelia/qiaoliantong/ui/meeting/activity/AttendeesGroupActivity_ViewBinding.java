/*
 * Connects AttendeesGroupActivity's list field to its view in the inflated layout and clears it
 * again. The constructor fills the field from the source view, and unbind nulls the field and
 * drops the stored activity.
 */
package com.gardelia.qiaoliantong.ui.meeting.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;

public class AttendeesGroupActivity_ViewBinding implements Unbinder {
  private AttendeesGroupActivity target;

  @UiThread
  public AttendeesGroupActivity_ViewBinding(AttendeesGroupActivity target, View source) {
    this.target = target;

    // A required lookup throws if the id is missing from the layout or the view is not a
    // RecyclerView.
    target.mMeetingActAttendeeGroupRv = Utils.findRequiredViewAsType(source, R.id.meetingActAttendeeGroupRv, "field 'mMeetingActAttendeeGroupRv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AttendeesGroupActivity target = this.target;
    // The target is cleared on the first call, so a second unbind throws instead of silently
    // repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMeetingActAttendeeGroupRv = null;
  }
}
