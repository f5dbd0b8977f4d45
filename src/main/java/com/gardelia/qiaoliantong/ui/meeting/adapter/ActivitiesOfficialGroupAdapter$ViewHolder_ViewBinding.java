/*
 * Sets a ViewHolder's groupChatNameTv from the view with that id in source and clears it again on
 * unbind. The lookup throws if the id is missing or the view is not a TextView.
 */
package com.gardelia.qiaoliantong.ui.meeting.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;

public class ActivitiesOfficialGroupAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ActivitiesOfficialGroupAdapter.ViewHolder target;

  @UiThread
  public ActivitiesOfficialGroupAdapter$ViewHolder_ViewBinding(
      ActivitiesOfficialGroupAdapter.ViewHolder target, View source) {
    this.target = target;

    target.groupChatNameTv = Utils.findRequiredViewAsType(source, R.id.groupChatNameTv, "field 'groupChatNameTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivitiesOfficialGroupAdapter.ViewHolder target = this.target;
    // target also serves as the cleared flag, so only the first unbind succeeds.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.groupChatNameTv = null;
  }
}
