/*
 * Binds a ParticipantsUserWithGroupActivity with ButterKnife. The filter box, cancel text and
 * search container are looked up by id into the activity's fields, and only the cancel text gets a
 * debounced click listener, which calls cancelTvClick. unbind clears those fields and detaches
 * that listener, and throws if called a second time.
 */
package com.gardelia.qiaoliantong.ui.meeting.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;

public class ParticipantsUserWithGroupActivity_ViewBinding implements Unbinder {
  private ParticipantsUserWithGroupActivity target;

  private View cancelTvView;

  @UiThread
  public ParticipantsUserWithGroupActivity_ViewBinding(ParticipantsUserWithGroupActivity target,
      View source) {
    this.target = target;

    View view;
    target.mFilterEt = Utils.findRequiredViewAsType(source, R.id.filterEt, "field 'mFilterEt'", EditText.class);
    // The cancel view is kept in cancelTvView because it is the only view whose listener unbind
    // must remove.
    view = Utils.findRequiredView(source, R.id.cancelTv, "field 'mCancelTv' and method 'cancelTvClick'");
    target.mCancelTv = Utils.castView(view, R.id.cancelTv, "field 'mCancelTv'", TextView.class);
    cancelTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelTvClick();
      }
    });
    target.mSearchContainer = Utils.findRequiredViewAsType(source, R.id.searchContainer, "field 'mSearchContainer'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ParticipantsUserWithGroupActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFilterEt = null;
    target.mCancelTv = null;
    target.mSearchContainer = null;

    // Detaching the listener drops the reference it captures to the activity.
    cancelTvView.setOnClickListener(null);
    cancelTvView = null;
  }
}
