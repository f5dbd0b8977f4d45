package com.gardelia.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gardelia.fb.imageloader.ImageLoader;
import com.gardelia.nuts.util.Logger;

/**
 * 实现ImageLoader的方法
 * 图片缓存使用glide
 */

public class GlideImageLoader implements ImageLoader {



    /**
     * 显示图片
     * @param context 上下文
     * @param url url
     * @param limitWidth 限制宽度
     * @param limitHeight 限制高度
     * @param imageView 加载的imageview
     */
    @Override
    public void display(Context context, String url, int limitWidth, int limitHeight, ImageView imageView) {
        Glide.with(context).load(url)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .dontAnimate()
                .override(limitWidth,limitHeight)
                .into(imageView);
    }


    /**
     * 显示图片
     * @param context 上下文
     * @param url url
     * @param placeHolderId 加载图片时占位的图片id
     * @param errorId 加载错误时显示图片的id
     * @param limitWidth 限制宽度
     * @param limitHeight 限制高度
     * @param imageView 加载的imageview
     */
    @Override
    public void display(Context context, String url, int placeHolderId,int errorId, int limitWidth, int limitHeight, ImageView imageView) {
        // The placeholder and error resource ids go into the chain before the size limit and the
        // disk cache strategy.
        Logger.debug("glide");

        // The size passed in is limitWidth by limitHeight, the same as in the shorter overload.
        Glide.with(context).load(url)
                .placeholder(placeHolderId)
                .error(errorId)
                .dontAnimate()
                .override(limitWidth,limitHeight)

                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);
    }
}
