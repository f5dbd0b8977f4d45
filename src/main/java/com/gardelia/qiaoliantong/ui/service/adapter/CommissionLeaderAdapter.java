/*
 * Lists MemberLeader entries as plain rows that show a name, an address and duties. The rows have
 * no click handling: initListener is empty, so tapping a row does nothing in this adapter. Each
 * holder passes its layout to the base holder and binds its views in initView. onBindItem then
 * casts the data and fills in the three texts.
 */
package com.gardelia.qiaoliantong.ui.service.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.entity.MemberLeader;
import com.gardelia.qiaoliantong.ui.base.adapter.BaseViewHolder;
import com.gardelia.qiaoliantong.ui.base.adapter.FilterableRecyclerAdapter;

public class CommissionLeaderAdapter extends FilterableRecyclerAdapter<MemberLeader> {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder {

        @BindView(R.id.tvLeaderName)
        TextView mTvLeaderName;
        @BindView(R.id.tvLeaderDuty)
        TextView mTvLeaderDuty;
        @BindView(R.id.tvLeaderLocal)
        TextView mTvLeaderLocal;

        ViewHolder(ViewGroup parent) {
            super(R.layout.my_item_comm_leader, parent);
        }

        @Override
        public void initView() {
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void initListener() {

        }

        @Override
        public void onBindItem(Object data, int position) {
            bindLeader((MemberLeader) data, position);
        }

        public void bindLeader(MemberLeader data, int position) {
            mTvLeaderName.setText(data.getName());
            // The address goes into the view named for location. Each of the three setText calls
            // touches a different view, so their order does not matter.
            mTvLeaderLocal.setText(data.getAddress());
            mTvLeaderDuty.setText(data.getDuties());
        }
    }
}
