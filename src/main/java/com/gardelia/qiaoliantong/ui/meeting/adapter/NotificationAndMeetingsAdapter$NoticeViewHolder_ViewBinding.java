/*
 * Connects a notice row's date and content fields to its text views by id and releases them on
 * unbind; a missing or non-TextView view makes the constructor throw.
 */
package com.gardelia.qiaoliantong.ui.meeting.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;

public class NotificationAndMeetingsAdapter$NoticeViewHolder_ViewBinding implements Unbinder {
  private NotificationAndMeetingsAdapter.NoticeViewHolder target;

  @UiThread
  public NotificationAndMeetingsAdapter$NoticeViewHolder_ViewBinding(
      NotificationAndMeetingsAdapter.NoticeViewHolder target, View source) {
    this.target = target;

    target.dateTv = Utils.findRequiredViewAsType(source, R.id.dateTv, "field 'dateTv'", TextView.class);
    target.contentTv = Utils.findRequiredViewAsType(source, R.id.contentTv, "field 'contentTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationAndMeetingsAdapter.NoticeViewHolder target = this.target;
    // A second unbind throws, since the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Both fields are nulled, so the holder no longer references the row's views.
    target.dateTv = null;
    target.contentTv = null;
  }
}
