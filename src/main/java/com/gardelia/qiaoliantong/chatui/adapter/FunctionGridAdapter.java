/*
 * Binds a list of ChatInfo entries to a grid, with each cell showing the entry's icon and label
 * text. The adapter keeps its own list, which setItems replaces before telling the grid to redraw.
 * getView reuses recycled cells through a holder kept in each view's tag.
 */
package com.gardelia.qiaoliantong.chatui.adapter;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.chatui.model.ChatInfo;

import java.util.ArrayList;
import java.util.List;

public class FunctionGridAdapter extends BaseAdapter {

    /**
     * Owned by the adapter; setItems copies entries into it rather than keeping the caller's list.
     */
    List<ChatInfo> items = new ArrayList<>();

    public void setItems(List<ChatInfo> items) {
        // A null argument leaves the grid empty rather than failing.
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        // Needed so the grid reads getCount again and rebinds the visible cells after the swap.
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FunctionViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.myapp_adapter_view_function_grid, parent, false);
            holder = new FunctionViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (FunctionViewHolder) convertView.getTag();
        }

        ChatInfo info = items.get(position);
        // The iconRes value is used directly as the drawable resource id.
        holder.icon.setImageResource(info.getIconRes());
        holder.label.setText(info.getLabel());
        // Set on every bind in density-independent units, so the size does not follow the user's
        // font scale setting.
        holder.label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
        return convertView;
    }

    private class FunctionViewHolder {
        public ImageView icon;
        public TextView label;

        public FunctionViewHolder(View itemView) {
            icon = itemView.findViewById(R.id.iconIv);
            label = itemView.findViewById(R.id.nameTv);
        }
    }


}
