/*
 * Supplies the grouped, searchable rows of a country-code picker. FilterableExpandableAdapter asks
 * it to create and bind header views for String group keys and child rows for CountryCode items,
 * and calls matchesChild to decide which children stay during a search. Each created view keeps
 * its holder under the R.id.holder tag key, so binding reuses cached TextViews instead of
 * searching the view tree again. The showCode flag, fixed at construction, decides whether dial
 * codes are shown.
 */
package com.gardelia.qiaoliantong.ui.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.bll.entitymanager.CountryCode;
import com.gardelia.qiaoliantong.ui.base.adapter.FilterableExpandableAdapter;

public class CountryCodeAdapter extends FilterableExpandableAdapter<String, CountryCode> {
    /**
     * Set only by the constructor; when false, the code TextView is hidden in every bound child
     * row.
     */
    private boolean showCode;

    public CountryCodeAdapter(Context context, boolean showCode) {
        super(context);
        this.showCode = showCode;
    }

    @Override
    public View newGroupView(Context context, String group, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_view_country_code_group,parent,false);
        // The holder is stored under the R.id.holder key, not the plain tag, so bindGroupView must
        // read it back with that same key.
        view.setTag(R.id.holder,new CountryGroupHolder(view));
        return view;
    }

    @Override
    public void bindGroupView(View view, Context context, boolean isExpanded, String group) {
        CountryGroupHolder holder = (CountryGroupHolder) view.getTag(R.id.holder);
        holder.keyText.setText(group);
    }

    @Override
    public View newChildView(Context context, CountryCode item, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.country_code_item_layout,parent,false);
        view.setTag(R.id.holder,new CountryItemHolder(view));
        return view;
    }

    @Override
    public void bindChildView(View view, Context context, CountryCode item) {
        CountryItemHolder holder = (CountryItemHolder) view.getTag(R.id.holder);
        holder.countryName.setText(item.getCountry());
        if (showCode) {
            holder.codeText.setText(item.getCode());
        } else {
            holder.codeText.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean matchesChild(CharSequence filter, CountryCode item) {
        // A null filter keeps every child.
        if (filter == null) {
            return true;
        }
        // The search is case-insensitive and matches a substring of either field: the filter "CH"
        // becomes "ch" and matches the country "China". An empty filter matches every item,
        // because contains("") is true.
        String s = filter.toString().toLowerCase();
        if (item.getCode() != null && item.getCode().toLowerCase().contains(s)) {
            return true;
        } else if (item.getCountry() != null && item.getCountry().toLowerCase().contains(s)) {
            return true;
        }
        return false;
    }

    private class CountryItemHolder {
        TextView countryName;
        TextView codeText;

        public CountryItemHolder(View root) {
            countryName = root.findViewById(R.id.countryTv);
            codeText = root.findViewById(R.id.codeTv);
        }
    }

    private class CountryGroupHolder {
        TextView keyText;

        public CountryGroupHolder(View root) {
            keyText = root.findViewById(R.id.keyTv);
        }
    }
}
