package com.gardelia.fb.ui.base;

import android.support.v7.widget.RecyclerView;

import com.gardelia.fb.image.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the item list; each holder must be a BaseViewHolder of the item type.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<T> items = new ArrayList<>();

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BaseViewHolder<T>) holder).bind(getItem(position), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public List<T> getItems() {
        return items;
    }

    public T getItem(int position) {
        return items.get(position);
    }

    /**
     * Null when the list is empty.
     */
    public T getLastItem() {
        return items.isEmpty() ? null : items.get(items.size() - 1);
    }

    public void setItems(List<T> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void addItems(List<T> list) {
        int start = items.size();
        items.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public void addItem(T item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    /**
     * Removes the run of matching items at the end of the list (see ListUtils.removeMatchingTail).
     */
    public void removeItems(ListUtils.Predicate<T> predicate) {
        int count = items.size();
        int index = ListUtils.removeMatchingTail(items, predicate);
        if (index >= 0) {
            notifyItemRangeRemoved(index, count - index);
        }
    }
}
