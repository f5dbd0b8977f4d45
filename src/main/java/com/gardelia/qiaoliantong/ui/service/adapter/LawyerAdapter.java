/*
 * Lists lawyers, held as MemberLeader entries, with their name, email, firm, firm address, phone
 * and professional field, and dials the phone number when the phone row is tapped. A mode shared
 * across the adapter, set through setMode, decides on each bind whether the address row is shown.
 * The phone tap reads the holder's inherited item, so it dials the number of the entry bound last.
 */
package com.gardelia.qiaoliantong.ui.service.adapter;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.entity.MemberLeader;
import com.gardelia.qiaoliantong.ui.base.adapter.BaseViewHolder;
import com.gardelia.qiaoliantong.ui.base.adapter.FilterableRecyclerAdapter;
import com.gardelia.qiaoliantong.utils.StringUtils;

public class LawyerAdapter extends FilterableRecyclerAdapter<MemberLeader> {
    /**
     * Starts at 0, and any value other than 2 shows the address row. A change affects rows only
     * when they are next bound.
     */
    private int mode;

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder {

        @BindView(R.id.tvLawyerEmail)
        TextView mTvLawyerEmail;
        @BindView(R.id.tvLawyerProperty)
        TextView mTvLawyerProperty;
        @BindView(R.id.tvLawyerFirm)
        TextView mTvLawyerFirm;
        @BindView(R.id.tvLawyerAddress)
        TextView mTvLawyerAddress;
        @BindView(R.id.tvLawyerName)
        TextView mTvLawyerName;
        @BindView(R.id.tvLawyerPhone)
        TextView mTvLawyerPhone;
        @BindView(R.id.llLawyerAddress)
        LinearLayout mLlLawyerAddress;

        ViewHolder(ViewGroup parent) {
            super(R.layout.my_item_domestic_lawyer, parent);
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
            // mode 2 hides the address row
            if (LawyerAdapter.this.mode == 2){
                mLlLawyerAddress.setVisibility(View.GONE);
            } else {
                mLlLawyerAddress.setVisibility(View.VISIBLE);
            }
            mTvLawyerName.setText(data.getName());
            mTvLawyerEmail.setText(data.getEmail());
            mTvLawyerAddress.setText(data.getOrgAddress());
            mTvLawyerFirm.setText(data.getOrg());

            mTvLawyerPhone.setText(data.getPhone());
            mTvLawyerProperty.setText(data.getProfessionalField());
        }

        @OnClick({R.id.llLawyerPhone})
        public void onViewClicked() {
            // When StringUtils.isEmpty reports the number as empty, nothing opens. Otherwise a
            // number such as "123" builds the URI tel:123, which ACTION_DIAL hands to the dialer
            // without placing the call.
            if (!StringUtils.isEmpty(((MemberLeader) item).getPhone())) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + ((MemberLeader) item).getPhone()));
                itemView.getContext().startActivity(intent);
            }
        }
    }
}
