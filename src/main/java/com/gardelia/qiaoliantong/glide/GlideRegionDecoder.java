/*
 * Region decoder for the subsampling image view. init must run first: Glide fetches the file, a
 * BitmapRegionDecoder is opened on it, and its size is reported. After that decodeRegion cuts out
 * sampled tiles, isReady reports whether the decoder is open, and recycle releases it.
 */
package com.gardelia.qiaoliantong.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.davemorrissey.labs.subscaleview.decoder.ImageRegionDecoder;
import com.gardelia.qiaoliantong.MyApp;

import java.io.File;

public class GlideRegionDecoder implements ImageRegionDecoder {

    /**
     * The lock makes concurrent decodeRegion calls take turns on the one shared decoder.
     */
    private final Object lock = new Object();

    private BitmapRegionDecoder regionDecoder;

    @Override
    public Point init(Context context, Uri uri) throws Exception {
        File file = Glide.with(MyApp.context)
                .load(uri)
                .downloadOnly(-1, -1)
                .get();
        regionDecoder = BitmapRegionDecoder.newInstance(file.getAbsolutePath(), false);
        return new Point(regionDecoder.getWidth(), regionDecoder.getHeight());
    }

    @Override
    public Bitmap decodeRegion(Rect sRect, int sampleSize) {
        synchronized (lock) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            // RGB_565 uses two bytes per pixel instead of four and keeps no alpha channel.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            Bitmap bitmap = regionDecoder.decodeRegion(sRect, options);
            // A null result becomes an exception, so callers never receive a null tile.
            if (bitmap == null) {
                throw new RuntimeException("Region decoder returned null bitmap - image format may not be supported");
            }
            return bitmap;
        }
    }

    @Override
    public boolean isReady() {
        // Stays false until init has finished without an exception, and again after recycle.
        return regionDecoder != null && !regionDecoder.isRecycled();
    }

    @Override
    public void recycle() {
        // recycle relies on init having set regionDecoder first.
        regionDecoder.recycle();
    }
}
