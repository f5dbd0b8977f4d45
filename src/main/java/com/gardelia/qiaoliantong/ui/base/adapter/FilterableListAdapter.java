/*
 * Backs an AdapterView with a list whose shown items can be narrowed by a Filter. setItems and
 * updateItems store the caller's list and show all of it. The filter copies the matching items
 * from that list into the shown list, which every count, item and view lookup reads.
 */
package com.gardelia.qiaoliantong.ui.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.List;

public abstract class FilterableListAdapter<T> extends BaseAdapter implements Filterable {
    private Context context;

    /**
     * sourceItems is the caller's list itself, so later changes to it are seen by the next filter
     * run. filteredItems is owned here and is never reassigned.
     */
    private List<T> sourceItems = new ArrayList<>();
    private List<T> filteredItems = new ArrayList<>();

    private Filter filter;
    private CharSequence lastConstraint;

    public FilterableListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return filteredItems.size();
    }

    @Override
    public T getItem(int position) {
        return filteredItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions in the filtered list, so an item's id changes when filtering shifts
        // it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = filteredItems.get(position);
        // Any non-null convertView is reused without checking what it was built for, so every item
        // must use the same kind of view.
        if (convertView == null) {
            convertView = newView(context, item, parent);
        }
        bindView(convertView, context, item);
        return convertView;
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    lastConstraint = constraint;

                    // Matching items keep their source order.
                    List<T> newFilterData = new ArrayList<T>();

                    // This reads sourceItems on the filter thread. A null sourceItems
                    // (setItems(null)) filters to an empty list.
                    List<T> items = sourceItems;
                    if (items != null) {
                        for (T item : items) {
                            if (matchesItem(constraint, item)) {
                                newFilterData.add(item);
                            }
                        }
                    }

                    FilterResults results = new FilterResults();
                    results.count = newFilterData.size();
                    results.values = newFilterData;

                    return results;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    filteredItems.clear();
                    // results.values is null when performFiltering threw (e.g. in matchesItem);
                    // the list is then left empty.
                    if (results.values != null) {
                        filteredItems.addAll((List<T>) results.values);
                    }
                    notifyDataSetChanged();
                }
            };
        }
        return filter;
    }

    public List<T> getFilteredItems() {
        return filteredItems;
    }

    public abstract View newView(Context context, T item, ViewGroup parent);

    public abstract void bindView(View view, Context context, T item);

    /**
     * Resets the shown list to the whole new list and drops any filter result; null empties it.
     * setItems uses notifyDataSetInvalidated and updateItems uses notifyDataSetChanged, which is
     * their only difference.
     */
    public void setItems(List<T> items) {
        sourceItems = items;
        filteredItems.clear();
        if (sourceItems != null) {
            filteredItems.addAll(sourceItems);
        }
        notifyDataSetInvalidated();
    }

    public void updateItems(List<T> items) {
        sourceItems = items;
        filteredItems.clear();
        if (sourceItems != null) {
            filteredItems.addAll(sourceItems);
        }
        notifyDataSetChanged();
    }

    /**
     * The default keeps every item, so an unmodified filter shows all of sourceItems.
     */
    public boolean matchesItem(CharSequence constraint, T item) {
        return true;
    }

}
