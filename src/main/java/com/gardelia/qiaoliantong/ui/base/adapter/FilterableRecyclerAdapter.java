/*
 * Holds a list of items for a RecyclerView whose holders are BaseViewHolder subclasses and binds
 * each position's item through bindItem. Its add, insert and remove helpers change the list first
 * and then notify the view. Click and long-click listeners are only stored here for subclasses or
 * holders to use.
 */
package com.gardelia.qiaoliantong.ui.base.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gardelia.qiaoliantong.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class FilterableRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected OnItemClickListener itemClickListener;
    protected OnItemLongClickListener<T> itemLongClickListener;
    protected List<T> items = new ArrayList<>();
    /**
     * Starts true and decides whether each edit redraws the whole list or notifies only the
     * changed range.
     */
    private boolean fullRefresh = true;

    public boolean isFullRefresh() {
        return fullRefresh;
    }

    public List<T> getItems() {
        return items;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener<T> itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder the adapter creates must extend BaseViewHolder, or this cast throws
        // ClassCastException.
        BaseViewHolder<T> viewHolder = (BaseViewHolder<T>) holder;

        T item = getItem(position);
        viewHolder.bindItem(item, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Copies into the adapter's own list instead of keeping the caller's; a null list throws
     * NullPointerException from addAll.
     */
    public void setItems(List<T> list) {
        items.clear();
        items.addAll(list);

        notifyDataSetChanged();
    }

    public void insertItems(int index, List<T> list) {
        items.addAll(index, list);

        if (isFullRefresh()) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(index, list.size());
        }
    }

    public void addItems(List<T> list) {
        items.addAll(list);

        if (isFullRefresh()) {
            notifyDataSetChanged();
        } else {
            // The new items sit at the end, so they start at the new size minus their count: 5
            // items plus 3 added notifies positions 5 through 7.
            notifyItemRangeInserted(items.size() - list.size(), list.size());
        }
    }

    public void addItem(T item) {
        items.add(item);

        if (isFullRefresh()) {
            notifyDataSetChanged();
        } else {
            notifyItemInserted(items.size() - 1);
        }
    }

    public void insertItem(int index, T item) {
        items.add(index, item);

        if (isFullRefresh()) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(index, 1);
        }
    }

    public void removeItem(T item) {
        // Removes the first element equal to item, if there is one, and always redraws everything.
        items.remove(item);

        notifyDataSetChanged();
    }

    public T getLastItem() {
        // Returns null on an empty list instead of throwing.
        if (items.size() == 0) {
            return null;
        } else {
            return items.get(items.size() - 1);
        }
    }

    public void clearItems() {
        items.clear();

        notifyDataSetChanged();
    }

    public void removeFirstMatch(ListUtils.Predicate<T> matcher) {
        // A result of -1 means no item was removed, and then no notification is sent.
        int removedItem = ListUtils.removeFirstIfMatching(items, matcher);
        if (removedItem != -1) {
            if (isFullRefresh()) {
                notifyDataSetChanged();
            } else {
                notifyItemRangeRemoved(0, removedItem + 1);
            }
        }
    }

    public void removeItemsFromMatch(ListUtils.Predicate<T> matcher) {
        // As in removeFirstMatch, -1 means nothing matched and the view is not notified.
        int matchedItem = ListUtils.removeTrailingMatching(items, matcher);
        if (matchedItem != -1) {
            if (isFullRefresh()) {
                notifyDataSetChanged();
            } else {
                notifyItemRangeRemoved(matchedItem, items.size() - matchedItem);
            }
        }
    }

    public interface OnItemLongClickListener<T> {
        boolean onItemLongClick(View view, T item);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
