/*
 * Subclasses put a ListView with id android.R.id.list in their content, give it an adapter through
 * setAdapter and override onListItemClick to handle taps.
 */
package com.gardelia.qiaoliantong.ui.base.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A fragment around the ListView with id android.R.id.list in its content.
 */
public class ListFragment extends BaseFragment {

    public ListView getListView() {
        // Found again on each call, so it needs the content set first.
        return (ListView) findContentViewById(android.R.id.list);
    }

    public void setAdapter(ListAdapter adapter) {
        getListView().setAdapter(adapter);
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onListItemClick((ListView) parent, view, position, id);
            }
        });
    }

    public void onListItemClick(ListView parent, View v, int position, long id) {
    }
}
