/*
 * Glide URL loader that builds the request URL for an ImageUrlHelper from the target width and
 * height, according to the helper's type.
 */
package com.gardelia.qiaoliantong.glide;

import android.content.Context;

import com.bumptech.glide.load.model.stream.BaseGlideUrlLoader;

public class ImageUrlLoader extends BaseGlideUrlLoader<ImageUrlHelper> {

    public ImageUrlLoader() {
        super((Context) null);
    }

    @Override
    protected String getUrl(ImageUrlHelper model, int width, int height) {
        // Null URLs, type 2 and local file URLs are passed through without any size.
        if(model.getUrl() == null || model.getType() == 2 || model.getUrl().toLowerCase().startsWith("file://")){
            return model.getUrl();
        }

        if(model.getType() == 0){
            return String.format("%s/%dx%d", model.getUrl(), width, height);

        }else if(model.getType() == 1){
            return String.format("%s?imageView2/0/w/%d/h/%d", model.getUrl(), width, height);
        }

        // Any type other than 0, 1 or 2 also gets the URL unchanged.
        return model.getUrl();
    }
}
