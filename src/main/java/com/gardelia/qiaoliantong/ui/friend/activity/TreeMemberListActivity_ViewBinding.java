/*
 * Wires TreeMemberListActivity's three view fields to views found by id in the source view and
 * routes taps on searchTv to searchTvClick. unbind() clears those fields and the click listener so
 * the views stop referencing the activity.
 */
package com.gardelia.qiaoliantong.ui.friend.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.widget.LoadingLayout;

public class TreeMemberListActivity_ViewBinding implements Unbinder {
  private TreeMemberListActivity target;

  private View searchTvView;

  @UiThread
  public TreeMemberListActivity_ViewBinding(final TreeMemberListActivity target, View source) {
    this.target = target;

    View view;
    target.mFilterEt = Utils.findRequiredViewAsType(source, R.id.filterEt, "field 'mFilterEt'", EditText.class);
    target.mSearchContainer = Utils.findRequiredViewAsType(source, R.id.searchContainer, "field 'mSearchContainer'", RelativeLayout.class);
    target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.loadingLayout, "field 'mLoadingLayout'", LoadingLayout.class);
    // searchTv has no field on the activity. It is kept here only so unbind can remove its
    // listener.
    view = Utils.findRequiredView(source, R.id.searchTv, "method 'searchTvClick'");
    searchTvView = view;
    // The debouncing listener ignores rapid repeat clicks, so a quick double tap does not start
    // two searches.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.searchTvClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TreeMemberListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFilterEt = null;
    target.mSearchContainer = null;
    target.mLoadingLayout = null;

    // Removing the listener drops the anonymous listener's reference to the activity.
    searchTvView.setOnClickListener(null);
    searchTvView = null;
  }
}
