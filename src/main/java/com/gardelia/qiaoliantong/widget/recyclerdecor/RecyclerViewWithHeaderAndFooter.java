/*
 * Wraps any adapter set on it in a HeaderFooterAdapter that shares this view's header and footer
 * lists, so views added later appear once the wrapper is notified. Adding headers or footers, or
 * clearing the headers, calls notifyDataSetChanged on the wrapper when one exists; before an
 * adapter is set, the views are only stored.
 */
package com.gardelia.qiaoliantong.widget.recyclerdecor;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView whose adapter is shown between header and footer views. Views may be added
 * before or after the adapter is set.
 */
public class RecyclerViewWithHeaderAndFooter extends RecyclerView {
    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();
    private HeaderFooterAdapter wrapAdapter;

    public RecyclerViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public RecyclerViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Setting null drops the wrapper, after which getInnerAdapter and getWrapAdapter return
        // null. Each call builds a new wrapper around the same two lists, so views added before
        // the call carry over.
        wrapAdapter = adapter == null ? null : new HeaderFooterAdapter(adapter, headers, footers);
        super.setAdapter(wrapAdapter);
    }

    public Adapter getInnerAdapter() {
        return wrapAdapter == null ? null : wrapAdapter.getInnerAdapter();
    }

    public HeaderFooterAdapter getWrapAdapter() {
        return wrapAdapter;
    }

    public void addHeaderView(View view) {
        headers.add(view);
        notifyWrapAdapter();
    }

    public void removeHeaderViews() {
        headers.clear();
        notifyWrapAdapter();
    }

    public void addFooterView(View view) {
        footers.add(view);
        notifyWrapAdapter();
    }

    /**
     * A full change is sent because an added or removed header shifts the position of every row
     * after it.
     */
    private void notifyWrapAdapter() {
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }
}
