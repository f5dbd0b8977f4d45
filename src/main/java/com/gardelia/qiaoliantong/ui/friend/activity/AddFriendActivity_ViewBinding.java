/*
 * Looks up each required view in the source hierarchy by id, casts it, and stores it on a field of
 * AddFriendActivity. Three of those views are also wired to the activity's handler methods. The
 * constructor must run on the UI thread after the layout is set, because every lookup is required
 * and fails at once if an id is missing or the view has another type. unbind undoes the work: it
 * clears the activity's fields, detaches the three listeners and drops its own view references. It
 * may be called only once.
 */
package com.gardelia.qiaoliantong.ui.friend.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.widget.AssortView;
import com.gardelia.qiaoliantong.widget.GridViewEx;

public class AddFriendActivity_ViewBinding implements Unbinder {
  private AddFriendActivity target;

  /**
   * Kept apart from the target's field so that unbind can still detach the click listener after
   * the target's fields have been nulled.
   */
  private View viewRegionCodeTv;

  private View viewSourceGv;

  private View viewLlRefreshTip;

  @UiThread
  public AddFriendActivity_ViewBinding(final AddFriendActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field in the error that is raised when the id is absent or
    // the view cannot be cast.
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.searchEt, "field 'mSearchView'", EditText.class);
    view = Utils.findRequiredView(source, R.id.regionCodeTv, "field 'mRegionCodeTv' and method 'countryCodeTvClick'");
    target.mRegionCodeTv = Utils.castView(view, R.id.regionCodeTv, "field 'mRegionCodeTv'", TextView.class);
    viewRegionCodeTv = view;
    // The debouncing listener ignores further clicks until the current one has been posted
    // through, so a quick double tap calls countryCodeTvClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.countryCodeTvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.sourceGv, "field 'mGridViewEx' and method 'sourceGvItemClick'");
    target.mGridViewEx = Utils.castView(view, R.id.sourceGv, "field 'mGridViewEx'", GridViewEx.class);
    viewSourceGv = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        target.sourceGvItemClick(position);
      }
    });
    target.mLvUser = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mLvUser'", ExpandableListView.class);
    target.mAssortView = Utils.findRequiredViewAsType(source, R.id.assortView, "field 'mAssortView'", AssortView.class);
    view = Utils.findRequiredView(source, R.id.llRefreshTip, "field 'mLlRefreshTip' and method 'refreshContentClick'");
    target.mLlRefreshTip = view;
    viewLlRefreshTip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.refreshContentClick();
      }
    });
    target.mLlRefreshContent = Utils.findRequiredView(source, R.id.llRefreshContent, "field 'mLlRefreshContent'");
    target.mTvRefreshCount = Utils.findRequiredViewAsType(source, R.id.tvRefreshCount, "field 'mTvRefreshCount'", TextView.class);
    target.mWaitingView = Utils.findRequiredViewAsType(source, R.id.waitingView, "field 'mWaitingView'", LinearLayout.class);
    target.mRvView = Utils.findRequiredViewAsType(source, R.id.rvView, "field 'mRvView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddFriendActivity target = this.target;
    // A second call throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchView = null;
    target.mRegionCodeTv = null;
    target.mGridViewEx = null;
    target.mLvUser = null;
    target.mAssortView = null;
    target.mLlRefreshTip = null;
    target.mLlRefreshContent = null;
    target.mTvRefreshCount = null;
    target.mWaitingView = null;
    target.mRvView = null;

    // Listeners are detached through the saved view references, since the activity's fields were
    // already nulled above.
    viewRegionCodeTv.setOnClickListener(null);
    viewRegionCodeTv = null;
    ((AdapterView<?>) viewSourceGv).setOnItemClickListener(null);
    viewSourceGv = null;
    viewLlRefreshTip.setOnClickListener(null);
    viewLlRefreshTip = null;
  }
}
