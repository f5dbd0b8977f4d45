/*
 * Lists photo folders in a picker popup, showing each folder's name and cover image.
 * FilterableListAdapter calls newView to inflate a row and store its holder in the plain tag, then
 * bindView to fill that row for an item.
 */
package com.gardelia.qiaoliantong.ui.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.entity.PhotoDirectory;
import com.gardelia.qiaoliantong.glide.AvatarImageLoader;
import com.gardelia.qiaoliantong.ui.base.adapter.FilterableListAdapter;
import com.gardelia.qiaoliantong.utils.DensityUtils;

public class PhotoDirectoryAdapter extends FilterableListAdapter<PhotoDirectory> {
    /**
     * 50 dp, converted to pixels for the device density once at construction.
     */
    private int imageSize;

    public PhotoDirectoryAdapter(Context context) {
        super(context);
        imageSize = DensityUtils.dpToPx(context, 50.0F);
    }

    @Override
    public View newView(Context context, PhotoDirectory item, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.qlt_adapter_view_popup_directory_list, null);
        view.setTag(new DirectoryItemHolder(view));
        return view;
    }

    @Override
    public void bindView(View view, Context context, PhotoDirectory item) {
        DirectoryItemHolder holder = (DirectoryItemHolder) view.getTag();
        holder.name.setText(item.getName());

        // The cover path is loaded as a bitmap straight into the holder's ImageView. This replaces
        // whatever image a recycled row was showing.
        AvatarImageLoader.stringRequest(context)
                .asBitmap()
                .load(item.getCoverPath())
                .into(holder.cover);
    }

    private class DirectoryItemHolder {
        ImageView cover;
        TextView name;

        public DirectoryItemHolder(View root) {
            cover = root.findViewById(R.id.photoIv);
            name = root.findViewById(R.id.dirNameTv);
        }
    }
}
