/*
 * Connects the participants row's title text and arrow image to views by id and clears them on
 * unbind. The lookups throw if either view is missing or of another type, so the layout must carry
 * both.
 */
package com.gardelia.qiaoliantong.ui.meeting.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;

public class ParticipantsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ParticipantsAdapter.ViewHolder target;

  @UiThread
  public ParticipantsAdapter$ViewHolder_ViewBinding(
      ParticipantsAdapter.ViewHolder target, View source) {
    this.target = target;

    target.titleTv = Utils.findRequiredViewAsType(source, R.id.titleTv, "field 'titleTv'", TextView.class);
    target.arrowIv = Utils.findRequiredViewAsType(source, R.id.arrowIv, "field 'arrowIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ParticipantsAdapter.ViewHolder target = this.target;
    // Calling unbind a second time throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.arrowIv = null;
  }
}
