/*
 * Glide factory that builds group avatar loaders. Every loader it builds shares one model cache
 * that holds up to 100 entries, so models are recorded in a single place across builds.
 */
package com.gardelia.qiaoliantong.glide;

import android.content.Context;

import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelCache;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import java.io.InputStream;

public class GroupAvatarLoaderFactory implements ModelLoaderFactory<GroupAvatarModel, InputStream> {

    private final ModelCache<String, GroupAvatarModel> cache;

    public GroupAvatarLoaderFactory() {
        cache = new ModelCache<>(100);
    }

    @Override
    public ModelLoader<GroupAvatarModel, InputStream> build(Context context, GenericLoaderFactory factories) {
        return new GroupAvatarLoader(cache);
    }

    @Override
    public void teardown() {

    }
}
