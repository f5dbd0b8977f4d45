/*
 * Shows a list of OrgInstitution entries, one title per row, and opens AllianceDetailActivity for
 * the entry that was tapped. Each holder passes its row layout to the base holder and binds its
 * views through ButterKnife in initView. It registers itself as the row's click listener in
 * initListener and fills in the title in onBindItem. The click handler reads the holder's
 * inherited item field, so a tap acts on the entry that was last bound to that holder.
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
import com.gardelia.qiaoliantong.entity.OrgInstitution;
import com.gardelia.qiaoliantong.ui.base.adapter.BaseViewHolder;
import com.gardelia.qiaoliantong.ui.base.adapter.FilterableRecyclerAdapter;
import com.gardelia.qiaoliantong.ui.service.activity.AllianceDetailActivity;

public class AllianceAdapter extends FilterableRecyclerAdapter<OrgInstitution> {


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder
            implements View.OnClickListener {

        @BindView(R.id.titleTv)
        public TextView titleTv;


        public ViewHolder(ViewGroup parent) {
            super(R.layout.qlt_adapter_view_alliance, parent);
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
            // The cast throws ClassCastException if the adapter holds anything other than an
            // OrgInstitution.
            bindInstitution((OrgInstitution) data, position);

        }

        public void bindInstitution(OrgInstitution data, int position) {
            titleTv.setText(data.getTitle());
        }


        @Override
        public void onClick(View v) {
            Intent intent = new Intent(itemView.getContext(), AllianceDetailActivity.class);
            // Sends only the institution's id, under the extra key "id", and not the whole object.
            intent.putExtra("id", ((OrgInstitution) item).getId());
            itemView.getContext().startActivity(intent);
        }
    }
}
