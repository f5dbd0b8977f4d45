/*
 * Wires a search-history row's views into its ViewHolder. It looks up the text view and the delete
 * area by id, stores them in the holder's fields and sends clicks on either one to onViewClicked.
 * The views are also kept here so unbind can detach both listeners and clear every field. Only one
 * unbind is allowed; a second throws IllegalStateException.
 */
package com.gardelia.qiaoliantong.ui.org.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;

public class SearchHistoryAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SearchHistoryAdapter.ViewHolder target;

  private View viewRlDelHis;

  private View viewTvItemSearchHis;

  @UiThread
  public SearchHistoryAdapter$ViewHolder_ViewBinding(final SearchHistoryAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the row layout, and the message names the
    // field and method that needed it.
    view = Utils.findRequiredView(source, R.id.tvItemSearchHis, "field 'mTvItemSearchHis' and method 'onViewClicked'");
    target.mTvItemSearchHis = Utils.castView(view, R.id.tvItemSearchHis, "field 'mTvItemSearchHis'", TextView.class);
    viewTvItemSearchHis = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the
    // current one, so a quick double tap is reported once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlDelHis, "field 'mRlDelHis' and method 'onViewClicked'");
    target.mRlDelHis = Utils.castView(view, R.id.rlDelHis, "field 'mRlDelHis'", RelativeLayout.class);
    viewRlDelHis = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchHistoryAdapter.ViewHolder target = this.target;
    // The target is nulled just below, so a repeated unbind fails at this check instead of
    // touching views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvItemSearchHis = null;
    target.mRlDelHis = null;

    viewTvItemSearchHis.setOnClickListener(null);
    viewTvItemSearchHis = null;
    viewRlDelHis.setOnClickListener(null);
    viewRlDelHis = null;
  }
}
