/*
 * Presents headers, the inner adapter's items and footers as one list. Positions are shifted by
 * the header count before they are passed to the inner adapter, and its change notices are shifted
 * the same way before they are passed on. Each fixed view gets its own view type, computed from
 * its index, so onCreateViewHolder can map a type back to its view and wrap it in a holder that is
 * never bound. The header and footer lists are shared with whoever supplied them, and that party
 * must notify this adapter after changing them.
 */
package com.gardelia.qiaoliantong.widget.recyclerdecor;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Wraps an adapter with header views before its items and footer views after them. Header and
 * footer rows have negative view types, item rows keep the inner adapter's types.
 */
public class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Header types start at -2^30 and footer types at -2^29. The two ranges stay apart while there
     * are fewer than 2^29 headers, and the inner adapter's types must avoid both ranges.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE / 2;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE / 4;

    private final RecyclerView.Adapter inner;
    private final List<View> headers;
    private final List<View> footers;

    public HeaderFooterAdapter(RecyclerView.Adapter inner, List<View> headers, List<View> footers) {
        this.inner = inner;
        this.headers = headers;
        this.footers = footers;
        // The inner adapter reports changes in its own positions, and adding the header count maps
        // them to this list; for example, with 2 headers an insert at inner position 0 is reported
        // at 2.
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + HeaderFooterAdapter.this.headers.size(), itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + HeaderFooterAdapter.this.headers.size(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + HeaderFooterAdapter.this.headers.size(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // A move is reported as a full data change rather than being mapped to shifted
                // positions.
                notifyDataSetChanged();
            }
        });
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return inner;
    }

    /** The index-th fixed view: the headers first, then the footers. */
    public View getHeaderView(int index) {
        // An index past the headers falls into the footers: with 2 headers, index 3 is footers[1].
        return index < headers.size() ? headers.get(index) : footers.get(index - headers.size());
    }

    public boolean isContentItem(int position) {
        // With 2 headers and 5 items, positions 2 through 6 are content.
        return position >= headers.size() && position < headers.size() + inner.getItemCount();
    }

    @Override
    public int getItemCount() {
        return headers.size() + inner.getItemCount() + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            return TYPE_HEADER + position;
        }
        if (isContentItem(position)) {
            return inner.getItemViewType(position - headers.size());
        }
        // The footer index is the position minus the headers and the items; with 2 headers and 5
        // items, position 8 gives TYPE_FOOTER + 1.
        return TYPE_FOOTER + position - headers.size() - inner.getItemCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Maps a type back to its list index; any type outside both ranges belongs to the inner
        // adapter.
        if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + headers.size()) {
            return new FixedHolder(headers.get(viewType - TYPE_HEADER));
        }
        if (viewType >= TYPE_FOOTER && viewType < TYPE_FOOTER + footers.size()) {
            return new FixedHolder(footers.get(viewType - TYPE_FOOTER));
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer holders are not bound, because their views are shown exactly as they
        // were added.
        if (isContentItem(position)) {
            inner.onBindViewHolder(holder, position - headers.size());
        }
    }

    private static class FixedHolder extends RecyclerView.ViewHolder {
        FixedHolder(View itemView) {
            super(itemView);
        }
    }
}
