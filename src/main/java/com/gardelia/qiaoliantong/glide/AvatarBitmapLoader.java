/*
 * Synchronously loads an avatar as a size-by-size Bitmap through Glide, wrapped as a Callable so
 * it can be handed to an executor. A blank URL yields the default user icon; otherwise the URL is
 * resolved through ImageUrlHelper with the default icon as the error image, and any exception is
 * logged and answered with the default icon again.
 */
package com.gardelia.qiaoliantong.glide;

import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.gardelia.qiaoliantong.MyApp;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.utils.LogUtils;
import com.gardelia.qiaoliantong.utils.StringUtils;

import java.util.concurrent.Callable;

public class AvatarBitmapLoader implements Callable {
    String url;
    int    size;

    public AvatarBitmapLoader(String url, int size) {
        this.url = url;
        this.size = size;
    }

    @Override
    public Object call() throws Exception {
        // Returns the Bitmap as Object because the Callable is raw; the get() inside blocks until
        // Glide finishes, so this belongs on a background thread.
        return loadBitmap();
    }

    public Bitmap loadBitmap() throws Exception {
        try {
            if (StringUtils.isBlank(url)) {
                return Glide.with(MyApp.context)
                        .load(Integer.valueOf(R.drawable.user_icon_default))
                        .asBitmap()
                        .dontAnimate()
                        .into(size, size)
                        .get();
            } else {
                return Glide.with(MyApp.context)
                        .load(ImageUrlHelper.resolveUrl(url))
                        .asBitmap()
                        .error(R.drawable.user_icon_default)
                        .dontAnimate()
                        .into(size, size)
                        .get();
            }
        } catch (Exception ex) {
            // If this fallback load also throws, that exception escapes to the caller.
            LogUtils.error(url, ex);
            return Glide.with(MyApp.context)
                    .load(Integer.valueOf(R.drawable.user_icon_default))
                    .asBitmap()
                    .dontAnimate()
                    .into(size, size)
                    .get();
        }

    }
}
