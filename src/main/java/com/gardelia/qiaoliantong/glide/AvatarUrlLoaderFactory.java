/*
 * Glide factory that hands out an ImageUrlLoader for ImageUrlHelper models, so those models are
 * fetched as streams through their resolved URLs.
 */
package com.gardelia.qiaoliantong.glide;

import android.content.Context;

import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import java.io.InputStream;

public class AvatarUrlLoaderFactory implements ModelLoaderFactory<ImageUrlHelper, InputStream> {
    @Override
    public ModelLoader<ImageUrlHelper, InputStream> build(Context context, GenericLoaderFactory factories) {
        return new ImageUrlLoader();
    }

    /**
     * Nothing to release, because each build call creates a new loader and the factory holds no
     * state.
     */
    @Override
    public void teardown() {

    }
}
