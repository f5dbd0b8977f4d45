/*
 * Shows a filterable list of users as rows with avatar and display name, and tapping a row ends
 * the hosting screen with that user's id as its result. Each row holder keeps the user bound to it
 * last, so the click listener set once at creation reads the current row's user. The adapter takes
 * the hosting activity from the parent's context when holders are made, and the click handler uses
 * it.
 */
package com.gardelia.qiaoliantong.ui.chat.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.entity.User;
import com.gardelia.qiaoliantong.glide.AvatarImageLoader;
import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;
import com.gardelia.qiaoliantong.ui.base.adapter.BaseViewHolder;
import com.gardelia.qiaoliantong.ui.base.adapter.FilterableRecyclerAdapter;

public class ChooseGroupChatMemberAdapter extends FilterableRecyclerAdapter<User> {

    private BaseActivity activity;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cast assumes the list lives in a BaseActivity. The field is reassigned on every
        // holder creation, so all rows share the last value.
        activity = (BaseActivity) parent.getContext();
        return new ViewHolder(parent);
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        // Any call turns stable ids on, whatever argument is passed, so item ids come from
        // getItemId.
        super.setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getId();
    }

    class ViewHolder extends BaseViewHolder<User> {

        @BindView(R.id.ivIcon)
        ImageView mIvIcon;
        @BindView(R.id.tvName)
        TextView mTvName;

        User user;

        public ViewHolder(ViewGroup parent) {
            super(R.layout.qlt_adapter_item_choose_group_chat_member, parent);
        }

        @Override
        public void initView() {
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void initListener() {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // The user_id extra holds the id of the user bound last to this row.
                    intent.putExtra("user_id", user.getId());
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }
            });
        }

        @Override
        public void onBindItem(User user, int position) {
            this.user = user;
            AvatarImageLoader.loadDefaultAvatar(itemView.getContext(), mIvIcon, user.getIcon());
            mTvName.setText(Db4oManager.getSession().userManager.getUserShowName(user));
        }
    }
}
