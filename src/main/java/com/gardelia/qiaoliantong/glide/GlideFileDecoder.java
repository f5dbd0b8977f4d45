/*
 * Decodes a full image for the subsampling image view: Glide fetches or reuses the file at its
 * original size, and ImageFileUtils decodes it with rotation applied.
 */
package com.gardelia.qiaoliantong.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.davemorrissey.labs.subscaleview.decoder.ImageDecoder;
import com.gardelia.qiaoliantong.MyApp;
import com.gardelia.qiaoliantong.utils.ImageFileUtils;

import java.io.File;

public class GlideFileDecoder implements ImageDecoder {

    @Override
    public Bitmap decode(Context context, Uri uri) throws Exception {
        // downloadOnly(-1, -1) requests the unresized file, and get() blocks until it is on disk.
        File file = Glide.with(MyApp.context)
                .load(uri)
                .downloadOnly(-1, -1)
                .get();
        return ImageFileUtils.decodeRotatedBitmap(file.getAbsolutePath());
    }
}
