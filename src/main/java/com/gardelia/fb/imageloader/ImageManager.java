/*
 * Single entry point the feedback screens use to show images. Both overloads pass their arguments
 * unchanged to one GlideImageLoader, which a process-wide instance holds.
 */
package com.gardelia.fb.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.gardelia.image.GlideImageLoader;

/**
 * 反馈模块的图片加载入口,交给 GlideImageLoader 完成
 */
public class ImageManager {
    private static final ImageManager instance = new ImageManager();

    /**
     * Created once with the manager and shared by every display call.
     */
    private final ImageLoader loader = new GlideImageLoader();

    public static ImageManager getInstance() {
        return instance;
    }

    public void display(Context context, String url, int limitWidth, int limitHeight, ImageView imageView) {
        loader.display(context, url, limitWidth, limitHeight, imageView);
    }

    public void display(Context context, String url, int placeHolderId, int errorId, int limitWidth, int limitHeight, ImageView imageView) {
        loader.display(context, url, placeHolderId, errorId, limitWidth, limitHeight, imageView);
    }
}
