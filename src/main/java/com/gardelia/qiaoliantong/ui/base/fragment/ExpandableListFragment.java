/*
 * Subclasses put an ExpandableListView with id android.R.id.list in their content, pass an adapter
 * through setAdapter and override onListChildClick; the filter is only stored and returned, null
 * until set.
 */
package com.gardelia.qiaoliantong.ui.base.fragment;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Filter;
import android.widget.Filterable;

/**
 * A fragment around the ExpandableListView with id android.R.id.list in its content, filtered by
 * the filter set on it, as BaseExpandableListActivity.
 */
public class ExpandableListFragment extends BaseFragment implements Filterable {
    private Filter filter;

    @Override
    public Filter getFilter() {
        return filter;
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
    }

    public ExpandableListView getExpandableListView() {
        // Looked up on every call, so it needs the content set first and gives null if the layout
        // lacks the id.
        return (ExpandableListView) findContentViewById(android.R.id.list);
    }

    public void setAdapter(ExpandableListAdapter adapter) {
        getExpandableListView().setAdapter(adapter);
        getExpandableListView().setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The returned value tells the list whether the click was consumed; the default
                // false leaves it unhandled.
                return onListChildClick(parent, v, groupPosition, childPosition, id);
            }
        });
    }

    public boolean onListChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        return false;
    }
}
