/*
 * Displays a filterable list of Chat entries in a RecyclerView, with one row per chat showing its
 * name. onCreateViewHolder builds a ViewHolder from the parent. The holder binds its TextView
 * through ButterKnife in initView and attaches a click listener in initListener. On each bind it
 * records the position and writes the chat name.
 */
package com.gardelia.qiaoliantong.ui.meeting.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.entity.Chat;
import com.gardelia.qiaoliantong.ui.base.adapter.BaseViewHolder;
import com.gardelia.qiaoliantong.ui.base.adapter.FilterableRecyclerAdapter;
import com.gardelia.qiaoliantong.utils.ValidationUtils;

/**
 * Lists Chat items by name; a click reports the holder's position to itemClickListener.
 */
public class ActivitiesOfficialGroupAdapter extends FilterableRecyclerAdapter<Chat> {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses the same holder and layout.
        return new ViewHolder(parent);
    }

    public class ViewHolder extends BaseViewHolder {

        //官方群名称
        @BindView(R.id.groupChatNameTv)
        TextView groupChatNameTv;

        /**
         * Set on every bind, so a click reports the position from the holder's most recent bind.
         */
        int mPosition;

        @Override
        public void onBindItem(Object items, int position) {
            // The cast assumes every item handed to the holder is a Chat; any other type throws
            // ClassCastException.
            bindData((Chat)items, position);
        }

        public ViewHolder(ViewGroup parent) {
            super(R.layout.my_adapter_activities_official_group, parent);
        }

        @Override
        public void initView() {
            // Fills groupChatNameTv via the matching ViewBinding class; this must happen before
            // bindData touches the field.
            ButterKnife.bind(this, itemView);
        }
        @Override
        public void initListener() {
            // The listener is added only if itemClickListener is set when the holder is initialised;
            // setting it later does not make existing holders clickable.
            if(itemClickListener != null){
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onItemClick(v, mPosition);

                    }
                });
            }
        }

        public void bindData(Chat chat, int position) {
            // Stored before the empty check, so even a skipped chat updates the position that a
            // click will report.
            this.mPosition = position;
            // An empty chat returns without calling setText, so the row keeps the name it last
            // showed.
            if (ValidationUtils.isEmptyObject(chat)) {
                return;
            }
            groupChatNameTv.setText(chat.getName());

        }
    }
}
