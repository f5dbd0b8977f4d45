/*
 * Lists CountryAlliance entries by country name and, when one is tapped, opens
 * CountryOrgListActivity for that country. The holder acts as its own click listener, which it
 * registers in initListener, and onBindItem writes the country name into titleTv. The tap reads
 * the holder's inherited item field, so it uses the entry most recently bound to that holder.
 */
package com.gardelia.qiaoliantong.ui.service.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.entity.CountryAlliance;
import com.gardelia.qiaoliantong.ui.base.adapter.BaseViewHolder;
import com.gardelia.qiaoliantong.ui.base.adapter.FilterableRecyclerAdapter;
import com.gardelia.qiaoliantong.ui.service.activity.CountryOrgListActivity;

public class CountryAllianceAdapter extends FilterableRecyclerAdapter<CountryAlliance> {


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder
            implements View.OnClickListener {

        @BindView(R.id.titleTv)
        public TextView titleTv;


        public ViewHolder(ViewGroup parent) {
            super(R.layout.qlt_adapter_view_country_alliance, parent);
        }

        @Override
        public void initView() {
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void initListener() {
            itemView.setOnClickListener(this);

        }

        @Override
        public void onBindItem(Object data, int position) {
            bindAlliance((CountryAlliance) data, position);

        }

        public void bindAlliance(CountryAlliance data, int position) {
            // Only the country name is shown, and the same value is what a tap passes on.
            titleTv.setText(data.getCountryName());
        }


        @Override
        public void onClick(View v) {
            // The country name is sent under the extra key "country_name", not an id, so two
            // entries that share a name give the next screen the same input.
            Intent intent = new Intent(itemView.getContext(), CountryOrgListActivity.class)
                    .putExtra("country_name", ((CountryAlliance) item).getCountryName());
            itemView.getContext().startActivity(intent);
        }
    }

}
