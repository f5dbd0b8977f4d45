/*
 * Shows investors with an avatar, a name and a line giving the investment direction, and opens
 * InvestorDetailActivity for the row that was tapped. The holder uses the shared investor info
 * layout, binds its views in initView and installs the row listener in initListener. A tap on the
 * nested button goes through the binding class to onViewClicked instead. Both click paths use the
 * holder's inherited position: the row tap looks up the entry through getItem, and the button
 * reports the position to the listener.
 */
package com.gardelia.qiaoliantong.ui.service.adapter;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gardelia.qiaoliantong.MyApp;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.entity.Investor;
import com.gardelia.qiaoliantong.glide.AvatarImageLoader;
import com.gardelia.qiaoliantong.ui.base.adapter.BaseViewHolder;
import com.gardelia.qiaoliantong.ui.base.adapter.FilterableRecyclerAdapter;
import com.gardelia.qiaoliantong.ui.service.activity.InvestorDetailActivity;
import com.gardelia.qiaoliantong.widget.RoundedCornersImageView;

/**
 * Lists investors. A row tap opens InvestorDetailActivity. The btInvestor button is forwarded
 * separately to the adapter's itemClickListener.
 */
public class InvestorAdapter extends FilterableRecyclerAdapter<Investor> {


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder {

        @BindView(R.id.ivInvestor)
        RoundedCornersImageView mIvInvestor;
        @BindView(R.id.tvInvestor)
        TextView mTvInvestor;
        @BindView(R.id.tvInvestorDetail)
        TextView mTvInvestorDetail;


        public ViewHolder(ViewGroup parent) {
            super(R.layout.my_include_investor_info_view, parent);
        }

        @Override
        public void initView() {
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void initListener() {
            // The listener reads position at the moment of the tap, not when it is registered.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ViewHolder.this.itemView.getContext(), InvestorDetailActivity.class);
                    // Sends only the investor's id, under the extra key "investor_id".
                    intent.putExtra("investor_id", InvestorAdapter.this.getItem(ViewHolder.this.position).getId());
                    ViewHolder.this.itemView.getContext().startActivity(intent);
                }
            });
        }

        @Override
        public void onBindItem(Object data, int position) {
            bindInvestor((Investor) data, position);

        }

        public void bindInvestor(Investor data, int position) {
            AvatarImageLoader.loadImageWithSize(
                    MyApp.appContext,
                    mIvInvestor,
                    data.getCoverURL(),
                    R.drawable.investor_def_icon,
                    1);
            mTvInvestor.setText(data.getName());
            // The label string is put directly in front of the trend with no separator. For
            // example, the label "Direction: " with the trend "Tech" shows "Direction: Tech".
            mTvInvestorDetail.setText(MyApp.appContext.getResources().getString(R.string.investment_direction) + data.getTrend());
            // The size and color are set on every bind, so they override whatever the layout
            // declares for this view. The size is read in scaled pixels, which is what
            // setTextSize(float) uses.
            mTvInvestorDetail.setTextSize(14);
            mTvInvestorDetail.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.common_title_color));
        }

        // Forwards the button click to the adapter's listener, if one is set
        @OnClick(R.id.btInvestor)
        public void onViewClicked(View view) {
            // The view passed on is the btInvestor button itself, together with the holder's
            // position.
            if (InvestorAdapter.this.itemClickListener != null) {
                InvestorAdapter.this.itemClickListener.onItemClick(view, position);
            }
        }
    }
}
