/*
 * Pages through a list of local photos for full-screen viewing. instantiateItem inflates a page,
 * loads the photo's file path into a zoomable image without a progress indicator, and adds the
 * page to the container; destroyItem removes it. The page view itself is the key object, which
 * isViewFromObject checks by identity.
 */
package com.gardelia.qiaoliantong.ui.common.adapter;

import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.gardelia.qiaoliantong.MyApp;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.entity.Photo;
import com.gardelia.qiaoliantong.glide.GlideImageLoader;
import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;
import com.gardelia.qiaoliantong.utils.DensityUtils;

import java.io.File;
import java.util.List;

public class PhotoPagerAdapter extends PagerAdapter {
    /**
     * The list is held by reference, not copied, so changes to the caller's list appear after
     * notifyDataSetChanged.
     */
    List<Photo> photos;
    BaseActivity activity;
    int width;
    int height;
    public PhotoPagerAdapter(BaseActivity activity, List<Photo> photos) {
        this.activity = activity;
        this.photos = photos;
        // A quarter of the screen width and height in pixels, computed once in the constructor.
        width = DensityUtils.getScreenWidth(MyApp.instance) / 4;
        height = DensityUtils.getScreenHeight(MyApp.instance) / 4;
    }

    public Photo getPhoto(int position) {
        return photos.get(position);
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the ViewPager drop and recreate its pages on
        // notifyDataSetChanged, so removed or reordered photos don't leave stale pages behind.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = createPage(position);
        container.addView(view);
        return view;
    }

    private View createPage(int position) {
        View view = LayoutInflater.from(activity).inflate(R.layout.qlt_adapter_view_image_paper, null);
        SubsamplingScaleImageView imageView = view.findViewById(R.id.iv);
        // The path is treated as a local file path and wrapped in a file Uri.
        String uri = photos.get(position).getPath();
        GlideImageLoader.loadUriNoProgress(imageView, Uri.fromFile(new File(uri)));
        return view;
    }
}
