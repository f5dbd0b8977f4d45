/*
 * Grid adapter for the chosen pictures plus one trailing add-picture cell. The count is always one
 * more than the list: with two pictures there are three cells, position 2 is the add button, and
 * getItem returns null there. Each picture cell is loaded through ImageManager at the square photo
 * size.
 */
package com.gardelia.fb.ui.replay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.gardelia.fb.R;
import com.gardelia.fb.imageloader.ImageManager;

import java.util.ArrayList;

/**
 * 已选图片的网格,最后一格是"添加图片"按钮
 */
public class PhotoGridAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<String> pictures = new ArrayList<>();

    public PhotoGridAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends the picture and redraws the whole grid, which moves the add cell one place along to
     * stay last.
     */
    public void addPicture(String path) {
        pictures.add(path);
        notifyDataSetChanged();
    }

    public ArrayList<String> getPictures() {
        // Returns the live list; changes made through it trigger no notifyDataSetChanged.
        return pictures;
    }

    @Override
    public int getCount() {
        return pictures.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return position < pictures.size() ? pictures.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused when one is given, and its image is set on every call, so a
        // former add cell gets a picture back.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.gardelia_fb_item_photo, parent, false);
        }
        ImageView photoView = convertView.findViewById(R.id.gardelia_fb_photo_iv);
        if (position == pictures.size()) {
            photoView.setImageResource(R.drawable.gardelia_fb_add_picture);
        } else {
            // The same dimension serves as both width and height limit, giving a square bound.
            int size = context.getResources().getDimensionPixelSize(R.dimen.gardelia_fb_photo_size);
            ImageManager.getInstance().display(context, pictures.get(position), R.drawable.gardelia_fb_default_image, R.drawable.gardelia_fb_default_image, size, size, photoView);
        }
        return convertView;
    }
}
