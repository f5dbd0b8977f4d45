/*
 * Activity base that binds an ExpandableListView with id android.R.id.list from whatever content
 * view is set, and falls back to a default layout when none is. Every setContentView overload
 * calls bindViews. bindViews wires the optional empty view, the optional filter EditText and the
 * click listeners, and on a rebind it reattaches the stored adapter. Clicks are forwarded to
 * overridable hooks. Typing in the filter box drives whatever Filter was given through setFilter.
 */
package com.gardelia.qiaoliantong.ui.base.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Filter;
import android.widget.Filterable;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.utils.LogUtils;

/**
 * Class that presents a filterable expandable ListView.
 *
 * @see BaseActivity
 */
@Deprecated
public class BaseExpandableListActivity extends BaseActivity implements Filterable {
    /**
     * Kept so that a later bindViews can hand the same adapter to a newly inflated list view.
     */
    ExpandableListAdapter adapter;
    ExpandableListView listView;
    EditText filterEt;
    TextWatcher filterWatcher;

    /**
     * Read at each text change, so a Filter set after the views are bound still takes effect;
     * while it is null, typing in the filter box does nothing.
     */
    Filter filter;

    /**
     * The group and child listeners delegate to onGroupItemClick and onChildItemClick, whose
     * boolean result tells the list whether the click was consumed. The default false for a group
     * click lets the list expand or collapse the group itself.
     */
    private final ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            return onGroupItemClick(parent, v, groupPosition, id);
        }
    };

    private final ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v,
                                    int groupPosition, int childPosition, long id) {
            return onChildItemClick(parent, v, groupPosition, childPosition, id);
        }
    };


    /**
     * The cast holds because these listeners are only attached to listView in bindViews.
     */
    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            onListItemClick((ExpandableListView) parent, view, position, id);
        }
    };

    private final AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            return onListItemLongClick((ExpandableListView) parent, view, position, id);
        }
    };

    /**
     * Focus is announced through a posted Runnable, so it runs on a later turn of the main looper
     * after bindViews returns. onDestroy removes any pending run so it cannot touch the list after
     * destruction.
     */
    private final Handler handler = new Handler();
    private final Runnable focusRunnable = new Runnable() {
        @Override
        public void run() {
            listView.focusableViewAvailable(listView);
        }
    };

    /**
     * Becomes true after the first bind. Later binds use it to reattach adapter, which is still
     * null if setAdapter was never called.
     */
    boolean initialized = false;

    public EditText getFilterEt() {
        return filterEt;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        bindViews();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        bindViews();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        bindViews();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The list must exist before the superclass restores saved view state into the hierarchy.
        // ensureContentView inflates the default layout if no content was set yet.
        ensureContentView();
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(focusRunnable);

        // The watcher is detached before the references are dropped, so the EditText no longer
        // calls into this activity's filter.
        if (filterEt != null) {
            filterEt.removeTextChangedListener(filterWatcher);
        }

        filterEt = null;
        filterWatcher = null;
        super.onDestroy();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
    }

    /**
     * Set the adapter for the expandablelist which will be used to populate the view
     *
     * @param adapter the adapter
     */
    public void setAdapter(ExpandableListAdapter adapter) {
        // ensureContentView may bind views itself, and on a rebind bindViews calls setAdapter
        // again. The monitor is reentrant, so that nested call runs under the same lock.
        synchronized (this) {
            ensureContentView();
            this.adapter = adapter;
            listView.setAdapter(adapter);
        }
    }

    /**
     * Get the ListView of this Activity
     *
     * @return the ListView of this Activity
     */
    public ExpandableListView getListView() {
        // Inflates the default layout on first access if no content view was set, so this either
        // returns a bound list or bindViews throws.
        ensureContentView();
        return listView;
    }

    /**
     * Bind views
     */
    private void bindViews() {
        View emptyView = findViewById(android.R.id.empty);
        listView = findViewById(android.R.id.list);

        // Any content view must contain a list with android.R.id.list, including custom layouts
        // passed to setContentView.
        if (listView == null) {
            throw new RuntimeException("Your content must have a ListView whose id attribute is 'android.R.id.list'");
        }
        if (emptyView != null) {
            listView.setEmptyView(emptyView);
        }

        // The filter box is optional; a layout without R.id.filterEt simply gets no watcher.
        filterEt = findViewById(R.id.filterEt);
        if (filterEt != null) {
            filterWatcher = new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (filter != null) {
                        filter.filter(s);
                        LogUtils.info("filter");
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };
            filterEt.addTextChangedListener(filterWatcher);
        }

        listView.setOnGroupClickListener(groupClickListener);
        listView.setOnChildClickListener(childClickListener);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(itemLongClickListener);

        // On the first bind there is no adapter to restore yet. On any later bind the new list
        // view starts without one, so the stored adapter is given back.
        if (initialized) {
            setAdapter(adapter);
        }

        handler.post(focusRunnable);
        initialized = true;
    }

    /**
     * Make sure the content view is initialized
     */
    private void ensureContentView() {
        // Returns early once bound, so the default layout is never inflated over a content view
        // the subclass already set.
        if (listView != null) {
            return;
        }

        setContentView(R.layout.common_activity_base_expandable_list);
    }

    /**
     * Default hooks do nothing and return false, so no click is consumed; subclasses override only
     * the ones they need.
     */
    public boolean onGroupItemClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return false;
    }

    public boolean onChildItemClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        return false;
    }

    public void onListItemClick(ExpandableListView l, View v, int position, long id) {

    }

    public boolean onListItemLongClick(ExpandableListView parent, View view, int position, long id) {
        return false;
    }
}
