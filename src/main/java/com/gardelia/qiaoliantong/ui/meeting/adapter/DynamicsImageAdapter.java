package com.gardelia.qiaoliantong.ui.meeting.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.glide.AvatarImageLoader;
import com.gardelia.qiaoliantong.glide.ImageUrlHelper;
import com.gardelia.qiaoliantong.ui.base.adapter.BaseViewHolder;
import com.gardelia.qiaoliantong.ui.base.adapter.FilterableRecyclerAdapter;

public class DynamicsImageAdapter extends FilterableRecyclerAdapter<String> {

    private Context context;

    /**
     * The context is kept so bindImage can build image requests for it.
     */
    public DynamicsImageAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored; every row uses the same holder and layout.
        return new DynamicsImageViewHolder(parent);
    }

    /**
     * bindImage writes into imageView, so it relies on initView having looked the view up first.
     */
    class DynamicsImageViewHolder extends BaseViewHolder {

        ImageView imageView;

        public DynamicsImageViewHolder(ViewGroup parent) {
            super(R.layout.qlt_adapter_view_dynamics_image_view, parent);
        }

        @Override
        public void initView() {
            imageView = itemView.findViewById(R.id.dynamicsIv);
        }

        @Override
        public void initListener() {
            // A click listener is only attached when itemClickListener is already set at the time the
            // view is initialised.
            if (itemClickListener != null) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onItemClick(v, position);
                    }
                });
            }
        }

        @Override
        public void onBindItem(Object item, int position) {
            // The cast throws ClassCastException if the item is not a String.
            this.bindImage((String) item, position);
        }

        public void bindImage(String image, int position) {
            // The raw string is wrapped in an ImageUrlHelper and handed to the request's load
            // call, with info_item_default passed to the request builder.
            ImageUrlHelper imageUrlHelper = new ImageUrlHelper(image);
            AvatarImageLoader.avatarRequestForContext(context, R.drawable.info_item_default)
                    .load(imageUrlHelper).into(imageView);

        }
    }

}
