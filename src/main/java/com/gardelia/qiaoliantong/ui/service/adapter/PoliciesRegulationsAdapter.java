/*
 * Shows Policy entries as title rows, and tapping a row opens the policy detail screen. Each
 * ViewHolder passes its row layout to BaseViewHolder, binds its fields with Butter Knife in
 * initView, registers itself as the row's click listener in initListener, and fills the title in
 * onBindItem. The click handler reads the holder's current item, so it reflects the last binding.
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
import com.gardelia.qiaoliantong.entity.Policy;
import com.gardelia.qiaoliantong.ui.base.adapter.BaseViewHolder;
import com.gardelia.qiaoliantong.ui.base.adapter.FilterableRecyclerAdapter;
import com.gardelia.qiaoliantong.ui.service.activity.PoliciesRegulationsDetailActivity;

/**
 * 政策法规列表适配器
 *
 */

public class PoliciesRegulationsAdapter extends FilterableRecyclerAdapter<Policy> {


    /**
     * viewType is ignored, so every row uses the same holder and layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder implements View.OnClickListener {

        @BindView(R.id.titleTv)
        public TextView titleTv;

        @Override
        public void onBindItem(Object item, int position) {
            bindPolicy((Policy) item, position);
        }

        public ViewHolder(ViewGroup parent) {
            super(R.layout.qlt_adapter_view_policies_regulations, parent);
        }

        @Override
        public void initView() {
            // Binding has to happen before bindPolicy runs, otherwise titleTv is still null.
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void initListener() {
            itemView.setOnClickListener(this);
        }

        public void bindPolicy(Policy policy, int position) {
            titleTv.setText(policy.getTitle());
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(itemView.getContext(), PoliciesRegulationsDetailActivity.class);
            // The detail activity receives the policy id under the extra key "id"; the stored item
            // must be a Policy or this cast fails.
            intent.putExtra("id", ((Policy) item).getId());
            itemView.getContext().startActivity(intent);
        }
    }
}
