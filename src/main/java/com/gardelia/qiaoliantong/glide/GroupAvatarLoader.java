/*
 * Glide model loader that turns a GroupAvatarModel into a GroupAvatarFetcher, which composes the
 * avatar. When a ModelCache is supplied, it also records each requested model in that cache under
 * its hash.
 */
package com.gardelia.qiaoliantong.glide;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelCache;
import com.bumptech.glide.load.model.ModelLoader;

import java.io.InputStream;

/**
 * 群头像加载器
 */
public class GroupAvatarLoader implements ModelLoader<GroupAvatarModel, InputStream> {

    private final ModelCache<String, GroupAvatarModel> cache;

    public GroupAvatarLoader() {
        this(null);
    }

    public GroupAvatarLoader(ModelCache<String, GroupAvatarModel> cache) {
        this.cache = cache;
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(GroupAvatarModel model, int width, int height) {
        // The no-argument constructor leaves the cache null, and in that case nothing is recorded.
        if (cache != null) {
            // Width and height are stored as 0, so the cache entry depends only on the hash and
            // not on the requested size.
            cache.put(model.getHash(), 0, 0, model);
        }
        return new GroupAvatarFetcher(model);
    }
}
