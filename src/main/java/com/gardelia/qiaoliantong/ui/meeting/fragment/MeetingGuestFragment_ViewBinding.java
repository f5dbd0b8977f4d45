/*
 * Connects the fragment's mRvView field to the RecyclerViewWithHeaderAndFooter with id rvView, and
 * clears it on unbind.
 */
package com.gardelia.qiaoliantong.ui.meeting.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.widget.recyclerdecor.RecyclerViewWithHeaderAndFooter;

public class MeetingGuestFragment_ViewBinding implements Unbinder {
  private MeetingGuestFragment target;

  @UiThread
  public MeetingGuestFragment_ViewBinding(MeetingGuestFragment target, View source) {
    this.target = target;

    // Throws if rvView is missing or is not a RecyclerViewWithHeaderAndFooter.
    target.mRvView = Utils.findRequiredViewAsType(source, R.id.rvView, "field 'mRvView'", RecyclerViewWithHeaderAndFooter.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MeetingGuestFragment target = this.target;
    // A second unbind throws, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvView = null;
  }
}
