/*
 * Activity base that finds a ListView with id android.R.id.list in the current content view, and
 * inflates a default layout when none was set. Each setContentView overload runs initViews.
 * initViews attaches the optional empty view, hooks an optional filter EditText to the Filter
 * given through setFilter, and wires item click and long-click hooks. On rebinding it also hands
 * the stored adapter to the new list.
 */
package com.gardelia.qiaoliantong.ui.base.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.utils.LogUtils;

/**
 * Class that presents a filterable listView.
 *
 * @see BaseActivity
 */
@Deprecated
public class BaseListActivity extends BaseActivity implements Filterable {
    /**
     * Stored so that a rebind in initViews can give the newly found ListView the same adapter.
     */
    BaseAdapter adapter;
    ListView listView;
    EditText filterEt;
    TextWatcher filterWatcher;

    /**
     * Consulted on each keystroke rather than captured, so setFilter can be called before or after
     * the views are bound.
     */
    Filter filter;
    private final Handler handler = new Handler();
    /**
     * Posted from initViews and run on a later main-looper turn. onDestroy removes any pending run
     * so it cannot act on the list of a destroyed activity.
     */
    private final Runnable focusRunnable = new Runnable() {
        @Override
        public void run() {
            listView.focusableViewAvailable(listView);
        }
    };

    /**
     * False until the first initViews finishes; it decides whether initViews reattaches adapter.
     */
    boolean initialized = false;


    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initViews();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        initViews();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initViews();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Ensures the list exists before the superclass restores view state into the hierarchy.
        ensureContentView();
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(focusRunnable);
        // filterEt is null when the layout had no filter box, leaving nothing to detach.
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

    public void setAdapter(BaseAdapter adapter) {
        // The nested call through ensureContentView and initViews back into setAdapter reenters
        // this same monitor, which Java allows.
        synchronized (this) {
            ensureContentView();
            this.adapter = adapter;
            listView.setAdapter(adapter);
        }
    }


    /**
     * Init views
     */
    private void initViews() {
        View emptyView = findViewById(android.R.id.empty);
        listView = findViewById(android.R.id.list);

        // Custom layouts must also include android.R.id.list, or binding fails with this
        // exception.
        if (listView == null) {
            throw new RuntimeException("Your content must have a ListView whose id attribute is 'android.R.id.list'");
        }
        if (emptyView != null) {
            listView.setEmptyView(emptyView);
        }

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

        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(itemLongClickListener);

        // A freshly found ListView has no adapter, so later binds restore the stored one. On the
        // first bind, adapter has not been set yet.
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
        // Skips inflation once a list is bound, so a subclass layout is never replaced by the
        // default one.
        if (listView != null) {
            return;
        }
        setContentView(R.layout.common_activity_base_list);
    }

    /**
     * Both listeners forward to the protected hooks; the cast is valid because they are only set
     * on listView.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            onListItemClick((ListView) parent, view, position, id);
        }
    };

    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            return onListItemLongClick((ListView) parent, view, position, id);
        }
    };

    protected void onListItemClick(ListView l, View v, int position, long id) {

    }

    /**
     * Returning false leaves the long click unconsumed, so the list continues with its own
     * handling, such as a registered context menu.
     */
    protected boolean onListItemLongClick(ListView parent, View view, int position, long id) {
        return false;
    }
}
