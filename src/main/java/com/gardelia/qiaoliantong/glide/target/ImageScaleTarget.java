/*
 * Glide target that switches the ImageView to a chosen scale type only at the moment the real
 * image arrives.
 */
package com.gardelia.qiaoliantong.glide.target;

import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

/**
 * Shows the loaded image with the given scale type, whatever the placeholder used.
 */
public class ImageScaleTarget extends GlideDrawableImageViewTarget {
    private final ImageView.ScaleType scaleType;

    public ImageScaleTarget(ImageView view, ImageView.ScaleType scaleType) {
        super(view);
        this.scaleType = scaleType;
    }

    @Override
    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
        // Set before super shows the drawable, so the placeholder keeps the view's earlier scale
        // type and only the loaded image uses this one.
        view.setScaleType(scaleType);
        super.onResourceReady(resource, animation);
    }
}
