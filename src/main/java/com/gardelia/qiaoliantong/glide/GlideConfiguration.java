/*
 * Glide module on top of the OkHttp integration that sets up global image loading: a view tag id,
 * ARGB_8888 decoding, a memory cache and bitmap pool larger than the calculated defaults, and
 * loaders for ImageUrlHelper and GroupAvatarModel, the two model types AvatarImageLoader requests.
 */
package com.gardelia.qiaoliantong.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.integration.okhttp3.OkHttpGlideModule;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.request.target.ViewTarget;
import com.gardelia.qiaoliantong.R;

import java.io.InputStream;

public class GlideConfiguration extends OkHttpGlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder glideBuilder) {
        // Glide stores its request on each target view under this id, so the app's own setTag
        // calls on those views do not clash with it.
        ViewTarget.setTagId(R.id.glide_tag_id);

        glideBuilder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);

        // Enlarge the default memory cache and bitmap pool by 20%
        MemorySizeCalculator calculator = new MemorySizeCalculator(context);

        int memoryCacheSize = calculator.getMemoryCacheSize();
        int bitmapPoolSize = calculator.getBitmapPoolSize();
        // The 1.2 factor is cast back to int, so a calculated 10,000,000-byte cache becomes
        // 12,000,000.
        glideBuilder.setMemoryCache(new LruResourceCache((int) (1.2 * memoryCacheSize)));
        glideBuilder.setBitmapPool(new LruBitmapPool((int) (1.2 * bitmapPoolSize)));
    }

    @Override
    public void registerComponents(Context context, Glide registry) {
        // Keeping the super call keeps the OkHttp-backed network loader registered next to the two
        // custom models.
        super.registerComponents(context, registry);
        registry.register(ImageUrlHelper.class, InputStream.class, new AvatarUrlLoaderFactory());
        registry.register(GroupAvatarModel.class, InputStream.class, new GroupAvatarLoaderFactory());
    }
}
