/*
 * Shows plain strings as rows in a filterable list, one title per row. newView inflates the row
 * layout and keeps a TitleHolder in the view's tag, and bindView reads that tag back, so bindView
 * only works on views that newView created.
 */
package com.gardelia.qiaoliantong.ui.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.ui.base.adapter.FilterableListAdapter;

public class CountryOrgAdapter extends FilterableListAdapter<String> {

    public CountryOrgAdapter(Context context) {
        super(context);
    }

    @Override
    public View newView(Context context, String o, ViewGroup parent) {
        // With a null parent, the layout_ attributes on the row's root element are not turned into
        // layout params by the inflater.
        View view = LayoutInflater.from(context).inflate(R.layout.qlt_adapter_view_country_org_list, null);
        view.setTag(new TitleHolder(view));
        return view;
    }

    @Override
    public void bindView(View view, Context context, String o) {
        // The cast relies on the tag set in newView; a view from anywhere else would fail here.
        TitleHolder holder = (TitleHolder) view.getTag();
        holder.titleView.setText(o);
    }


    private class TitleHolder {

        public TextView titleView;

        public TitleHolder(View view) {
            titleView = view.findViewById(R.id.titleTv);
        }
    }

}
