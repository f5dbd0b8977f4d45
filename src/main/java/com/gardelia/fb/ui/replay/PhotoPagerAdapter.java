/*
 * Full-screen pager with one ImageView per picture, built in instantiateItem and removed in
 * destroyItem. setPictures keeps the caller's list reference, and each page loads its picture
 * bounded by the screen's size through ImageManager.
 */
package com.gardelia.fb.ui.replay;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gardelia.fb.imageloader.ImageManager;
import com.gardelia.nuts.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 全屏查看图片的分页,每页一张(本地路径或网址)
 */
public class PhotoPagerAdapter extends PagerAdapter {
    private final Context context;
    private List<String> pictures = new ArrayList<>();

    public PhotoPagerAdapter(Context context) {
        this.context = context;
    }

    public void setPictures(List<String> pictures) {
        // Later changes to the caller's list show up only after the next notifyDataSetChanged.
        this.pictures = pictures;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pictures.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object is the ImageView itself, so a reference comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The screen's pixel width and height bound the decoded size.
        ImageManager.getInstance().display(context, pictures.get(position), DensityUtil.getScreenWidth(context), DensityUtil.getScreenHeight(context), imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
