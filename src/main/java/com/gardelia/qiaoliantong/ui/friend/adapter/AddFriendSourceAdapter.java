/*
 * Turns a list of ContentValues rows into icon-and-label list items, each row holding a drawable
 * resource id under "key_icon" and a string resource id under "key_name". newView inflates the row
 * and stores a holder of its child views as the view tag; bindView reads that tag back, so it only
 * works on views made by newView.
 */
package com.gardelia.qiaoliantong.ui.friend.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.ui.base.adapter.FilterableListAdapter;

public class AddFriendSourceAdapter extends FilterableListAdapter<ContentValues> {
    private class AddFriendSourceHolder {
        ImageView iconView;
        TextView nameView;

        public AddFriendSourceHolder(View view) {
            iconView = view.findViewById(R.id.iconIv);
            nameView = view.findViewById(R.id.nameTv);
        }
    }

    public AddFriendSourceAdapter(Context context) {
        super(context);
    }

    @Override
    public View newView(Context context, ContentValues entity, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.qlt_adapter_view_add_friend_source, null);
        view.setTag(new AddFriendSourceHolder(view));
        return view;
    }

    @Override
    public void bindView(View view, Context context, ContentValues entity) {
        AddFriendSourceHolder holder = (AddFriendSourceHolder) view.getTag();
        holder.iconView.setImageResource(entity.getAsInteger("key_icon"));
        // intValue makes this call the setText overload that takes a string resource id rather
        // than text.
        holder.nameView.setText(entity.getAsInteger("key_name").intValue());
    }
}
