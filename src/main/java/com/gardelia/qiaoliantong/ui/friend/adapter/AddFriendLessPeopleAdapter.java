package com.gardelia.qiaoliantong.ui.friend.adapter;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.gardelia.qiaoliantong.contact.model.Contact;
import com.gardelia.qiaoliantong.entity.User;
import com.gardelia.qiaoliantong.ui.base.adapter.BaseViewHolder;
import com.gardelia.qiaoliantong.ui.base.adapter.FilterableRecyclerAdapter;
import com.gardelia.qiaoliantong.ui.friend.activity.UserProfileActivity;

/**
 * Flat list of the matched phone contacts, used while there are 20 or fewer. Rows look and act
 * like the grouped list's rows (MobileContactsAdapter2); tapping one opens the user's profile.
 */
public class AddFriendLessPeopleAdapter extends FilterableRecyclerAdapter<Pair<User, Contact>> {
    private MobileContactsAdapter2 rows;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (rows == null) {
            rows = new MobileContactsAdapter2(parent.getContext());
            // A row's accept button redraws through the rows adapter; the list follows it.
            rows.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }
        return new BaseViewHolder<Pair<User, Contact>>(rows.newChildView(parent.getContext(), null, parent), parent) {
            @Override
            public void initView() {
            }

            @Override
            public void initListener() {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(v.getContext(), UserProfileActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("user_id", item.first.getId());
                        intent.putExtras(bundle);
                        v.getContext().startActivity(intent);
                    }
                });
            }

            @Override
            public void onBindItem(Pair<User, Contact> item, int position) {
                rows.bindChildView(itemView, itemView.getContext(), item);
            }
        };
    }
}
