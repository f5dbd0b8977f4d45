/*
 * Backs an ExpandableListView with a key-to-values map whose keys are groups and whose values are
 * each group's children, and lets a constraint filter the children. setData and updateData store
 * the full map and reset the shown map to all of it. The filter from getFilter builds a reduced
 * map from the full one and publishes it into the shown map. Counts, items and views are all read
 * from the shown map, while subclasses supply the steps that create and bind group and child
 * views.
 */
package com.gardelia.qiaoliantong.ui.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.utils.MultiValueMap;

public abstract class FilterableExpandableAdapter<T, V> extends BaseExpandableListAdapter implements Filterable {

    /**
     * originalData holds the caller's map as given, and filtering always reads from it.
     * displayData is never reassigned here, only passed as the destination of copyFrom, so
     * getDisplayData keeps returning the same object.
     */
    MultiValueMap<T, V> originalData = new MultiValueMap<>();
    MultiValueMap<T, V> displayData = new MultiValueMap<>();
    private Context context;
    private Filter filter;
    private CharSequence lastConstraint;
    private OnDataChangedListener dataListener;

    public FilterableExpandableAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public MultiValueMap<T, V> getDisplayData() {
        return displayData;
    }

    public void setDataListener(OnDataChangedListener dataListener) {
        this.dataListener = dataListener;
    }

    @Override
    public int getGroupCount() {
        // Group positions index the shown keys and child positions index that group's shown
        // values, so a position is valid only against the current filter result.
        return displayData.getKeys().size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return displayData.getValuesAt(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return displayData.getKeys().get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return displayData.getValuesAt(groupPosition).get(childPosition);
    }

    /**
     * The ids are positions, so hasStableIds returns false. An id therefore changes
     * whenever filtering shifts the groups or children.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        T item = displayData.getKeys().get(groupPosition);
        // Tag R.id.type marks what a recycled view was built for: 1 for groups, 2 for children. A
        // recycled child view offered here carries 2, so a new group view is built instead of
        // binding group data into it.
        if (view == null || (int) view.getTag(R.id.type) != 1) {
            view = newGroupView(context, item, viewGroup);
            view.setTag(R.id.type, 1);
        }
        bindGroupView(view, context, isExpanded, item);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        V item = displayData.getValuesAt(groupPosition).get(childPosition);
        if (view == null || (int) view.getTag(R.id.type) != 2) {
            view = newChildView(context, item, viewGroup);
            view.setTag(R.id.type, 2);
        }
        bindChildView(view, context, item);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public Filter getFilter() {
        // The Filter is created on first use and then reused for every later call.
        if (filter == null) {
            filter = new Filter() {
                // Runs on the Filter's worker thread. Keys keep their order and a key is written
                // only together with a matching child, so groups with no match drop out. For A
                // with a1 and a2 plus B with b1, a match on a2 alone leaves just A with a2, and
                // the count is 1.
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    lastConstraint = constraint;

                    MultiValueMap<T, V> newFilterData = new MultiValueMap<>();
                    MultiValueMap<T, V> sourceData = originalData;
                    for (int i = 0; i < sourceData.getKeyCount(); i++) {
                        T key = sourceData.getKeys().get(i);
                        for (V value : sourceData.getValuesAt(i)) {
                            if (matchesChild(constraint, value)) {
                                newFilterData.put(key, value);
                            }
                        }
                    }

                    FilterResults results = new FilterResults();
                    results.count = newFilterData.getKeyCount();
                    results.values = newFilterData;

                    return results;
                }

                // Runs on the main thread: the shown map is overwritten with the result before the
                // list, and then the listener, are told of the change.
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    if (results != null) {
                        MultiValueMap.copyFrom(displayData, (MultiValueMap<T, V>) results.values);
                        notifyDataSetChanged();
                        if (dataListener != null) {
                            dataListener.onDataChanged();
                        }
                    }
                }
            };
        }
        return filter;
    }

    public abstract View newGroupView(Context context, T item, ViewGroup parent);

    public abstract void bindGroupView(View view, Context context, boolean isExpanded, T item);

    public abstract View newChildView(Context context, V item, ViewGroup parent);

    public abstract void bindChildView(View view, Context context, V item);

    /**
     * Keeps the map by reference, with null meaning an empty map, and shows all of it, dropping
     * any current filter result. setData signals invalidation and updateData signals a plain
     * change; otherwise the two match.
     */
    public void setData(MultiValueMap<T, V> data) {
        if (data == null) {
            originalData = new MultiValueMap<>();
        } else {
            originalData = data;
        }
        MultiValueMap.copyFrom(displayData, originalData);

        notifyDataSetInvalidated();
    }

    public void updateData(MultiValueMap<T, V> data) {
        if (data == null) {
            originalData = new MultiValueMap<>();
        } else {
            originalData = data;
        }
        MultiValueMap.copyFrom(displayData, originalData);

        notifyDataSetChanged();
    }

    /**
     * The default keeps every child, so an unmodified filter shows all of originalData.
     */
    public boolean matchesChild(CharSequence constraint, V item) {
        return true;
    }

    public interface OnDataChangedListener {
        void onDataChanged();
    }

}
