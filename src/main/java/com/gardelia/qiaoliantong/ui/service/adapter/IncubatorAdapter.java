/*
 * Lists Incubator entries with a cover image, a name and an address, and opens
 * IncubatorDetailActivity for the entry that was tapped. The click listener does not read the
 * bound item. Instead it asks the adapter for the item at the holder's inherited position, so that
 * position must match the adapter's current data when the row is tapped. The cover is loaded
 * through AvatarImageLoader using the application context rather than the row's own context.
 */
package com.gardelia.qiaoliantong.ui.service.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardelia.qiaoliantong.MyApp;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.entity.Incubator;
import com.gardelia.qiaoliantong.glide.AvatarImageLoader;
import com.gardelia.qiaoliantong.ui.base.adapter.BaseViewHolder;
import com.gardelia.qiaoliantong.ui.base.adapter.FilterableRecyclerAdapter;
import com.gardelia.qiaoliantong.ui.service.activity.IncubatorDetailActivity;

public class IncubatorAdapter extends FilterableRecyclerAdapter<Incubator> {


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder {

        @BindView(R.id.ivIncubatorItem)
        ImageView mIvIncubatorItem;
        @BindView(R.id.tvIncubatorItemName)
        TextView mTvIncubatorItemName;
        @BindView(R.id.tvIncubatorItemAddress)
        TextView mTvIncubatorItemAddress;


        public ViewHolder(ViewGroup parent) {
            super(R.layout.my_item_incubator, parent);
        }

        @Override
        public void initView() {
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void initListener() {
            // The anonymous listener reads position when the row is tapped, not when the listener
            // is registered.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ViewHolder.this.itemView.getContext(), IncubatorDetailActivity.class);
                    // Sends only the incubator's id, under the extra key "incubator_id".
                    intent.putExtra("incubator_id", IncubatorAdapter.this.getItem(ViewHolder.this.position).getId());
                    ViewHolder.this.itemView.getContext().startActivity(intent);
                }
            });
        }

        @Override
        public void onBindItem(Object data, int position) {
            bindIncubator((Incubator) data, position);

        }

        public void bindIncubator(Incubator data, int position) {
            mTvIncubatorItemName.setText(data.getName());
            mTvIncubatorItemAddress.setText(data.getAddress());
            // The incubator_item_def drawable is passed along with the cover URL, and the
            // application context is used in place of the row's own context.
            AvatarImageLoader.loadImageWithSize(
                    MyApp.appContext,
                    mIvIncubatorItem,
                    data.getCoverURL(),
                    R.drawable.incubator_item_def,
                    1);
        }
    }

}
