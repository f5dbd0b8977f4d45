/*
 * Attaches ParticipantsFragment's view fields and cancel button to views in a source layout, and
 * detaches them on unbind. The constructor looks up filterEt, searchContainer and toolbar by id
 * with type checks, and routes cancelTv clicks to cancelTvClick through a debouncing listener.
 * unbind nulls those fields and removes the listener, and a second call throws
 * IllegalStateException.
 */
package com.gardelia.qiaoliantong.ui.meeting.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;

public class ParticipantsFragment_ViewBinding implements Unbinder {
  private ParticipantsFragment target;

  /**
   * Kept so that unbind can remove the click listener it set.
   */
  private View cancelTvView;

  @UiThread
  public ParticipantsFragment_ViewBinding(final ParticipantsFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view has another type; the description names the field in
    // that error.
    target.mFilterEt = Utils.findRequiredViewAsType(source, R.id.filterEt, "field 'mFilterEt'", EditText.class);
    target.mSearchContainer = Utils.findRequiredViewAsType(source, R.id.searchContainer, "field 'mSearchContainer'", RelativeLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.cancelTv, "method 'cancelTvClick'");
    cancelTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.cancelTvClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ParticipantsFragment target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFilterEt = null;
    target.mSearchContainer = null;
    target.mToolbar = null;

    // The listener is removed before the reference is dropped, so the view no longer holds the
    // fragment.
    cancelTvView.setOnClickListener(null);
    cancelTvView = null;
  }
}
