/*
 * Shows pictures as zoomable PhotoView pages, each loaded from its Picture's URL after
 * ImagePagerAdapter resolves it. Every page gets the adapter as its click and long-click listener,
 * so taps reach the adapter's ItemActionListener.
 */
package com.gardelia.qiaoliantong.ui.viewer.adapter;

import android.app.Activity;
import android.view.View;

import com.github.chrisbanes.photoview.PhotoView;
import com.gardelia.qiaoliantong.entity.Picture;
import com.gardelia.qiaoliantong.glide.AvatarImageLoader;
import com.gardelia.qiaoliantong.glide.ImageUrlHelper;

public class PictureAdapter extends ImagePagerAdapter<Picture> {
    public PictureAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View createPage(int position) {
        PhotoView view = new PhotoView(getActivity());
        AvatarImageLoader.avatarRequestForActivityDefault(getActivity())
                .load(new ImageUrlHelper(getItemUrl(position), 2))
                .into(view);
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        return view;
    }

    @Override
    public String getUrl(Picture data) {
        return data.getUrl();
    }
}
