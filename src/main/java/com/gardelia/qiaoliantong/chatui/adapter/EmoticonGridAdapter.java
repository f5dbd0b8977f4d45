/*
 * Supplies the cells of one emoticon page to a grid view: each page shows columnCount cells, and
 * the first columnCount-1 cells come from EmoticonData's grid code points while the last one shows
 * a delete icon. A cell's code point is worked out from its page and position. getView turns that
 * code point into a drawable through EmoticonParser's lookup and reuses recycled views through a
 * holder stored in each view's tag.
 */
package com.gardelia.qiaoliantong.chatui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.chatui.render.EmoticonData;
import com.gardelia.qiaoliantong.chatui.render.EmoticonParser;

public class EmoticonGridAdapter extends BaseAdapter {
    /**
     * Zero-based page index; together with the cell count it picks this page's slice of the
     * code-point array.
     */
    private int page;
    /**
     * Cells per page, including the delete cell, so it is also the value getCount reports.
     */
    private int columnCount;

    public EmoticonGridAdapter(int page, int columnCount) {
        this.page = page;
        this.columnCount = columnCount;
    }

    /**
     * Maps a cell to its code point. Each earlier page took columnCount-1 emoticons, so page 2
     * with 21 cells and position 5 gives index 45. Returns -1 past the end of the array, which
     * happens on a short last page.
     */
    private int emoticonCodeAt(int position) {
        int index = page * (columnCount - 1) + position;
        if (index >= EmoticonData.getGridCodePoints().length) {
            return -1;
        }
        return EmoticonData.getGridCodePoints()[index];
    }

    @Override
    public int getCount() {
        return columnCount;
    }

    @Override
    public Object getItem(int position) {
        int code = emoticonCodeAt(position);
        // Null marks an empty cell past the end of the code-point array.
        if (code < 0) {
            return null;
        }
        return code;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IconHolder iconHolder = null;
        // A newly inflated view gets its holder stored as its tag, so later recycles skip the
        // findViewById lookup.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.myapp_adapter_view_emoticon_grid, parent, false);
            iconHolder = new IconHolder(convertView);
            convertView.setTag(iconHolder);
        } else {
            iconHolder = (IconHolder) convertView.getTag();
        }

        // the last cell of each page is the delete button
        if (position == columnCount - 1) {
            iconHolder.icon.setImageResource(R.drawable.del_btn_nor);
        } else {
            int code = emoticonCodeAt(position);
            if (code == -1) {
                // Resource 0 clears the image, so a recycled view does not keep showing an earlier
                // emoticon.
                iconHolder.icon.setImageResource(0);
            } else {
                iconHolder.icon.setImageResource(EmoticonParser.getResourceId(code));
            }
        }

        return convertView;
    }

    private class IconHolder {
        public ImageView icon;

        public IconHolder(View itemView) {
            icon = itemView.findViewById(R.id.imageIv);
        }
    }
}
