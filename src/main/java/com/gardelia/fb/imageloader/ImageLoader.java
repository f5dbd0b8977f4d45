/*
 * Contract for showing an image from a url in an ImageView, bounded by a width and height limit,
 * with optional placeholder and error drawables.
 */
package com.gardelia.fb.imageloader;

import android.content.Context;
import android.widget.ImageView;

/**
 * 图片加载接口,由具体的图片库实现
 */
public interface ImageLoader {

    void display(Context context, String url, int limitWidth, int limitHeight, ImageView imageView);

    void display(Context context, String url, int placeHolderId, int errorId, int limitWidth, int limitHeight, ImageView imageView);
}
