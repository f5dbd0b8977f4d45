/*
 * Builds a composite group avatar: it downloads each member icon in parallel, draws the bitmaps
 * onto one square grid and returns that grid as a PNG byte stream for Glide to decode. The model
 * supplies the icon URLs, the grid size, the padding and the cache id.
 */
package com.gardelia.qiaoliantong.glide;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.gardelia.qiaoliantong.async.ThreadPools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public class GroupAvatarFetcher implements DataFetcher {

    private GroupAvatarModel avatarKey;

    /**
     * Set from Glide's thread through cancel and read by the loading thread, hence volatile.
     */
    private volatile boolean cancelled;

    public GroupAvatarFetcher(GroupAvatarModel avatarKey) {
        this.avatarKey = avatarKey;
    }

    @Override
    public InputStream loadData(Priority priority) throws Exception {
        List<Callable<Bitmap>> bitmaps = new ArrayList<>();
        // Each tile is computed as half of what remains after three paddings; for example, size
        // 112 with padding 4 gives (112 - 12) / 2 = 50.
        int bitmapSize = (avatarKey.getSize() - 3 * avatarKey.getPadding()) / 2;
        for (int i = 0; i < avatarKey.getIcons().length; i++) {
            AvatarBitmapLoader loader = new AvatarBitmapLoader(avatarKey.getIcons()[i], bitmapSize);
            bitmaps.add(loader);
        }

        // invokeAll blocks until every download has finished, so the loop below only reads
        // completed futures.
        List<Future<Bitmap>> futures = ThreadPools.getWorkerPool().invokeAll(bitmaps);
        List<Bitmap> downloadResults = new ArrayList<>();
        for (Future<Bitmap> bitmapFuture : futures) {
            Bitmap bitmap = bitmapFuture.get();
            // If any icon comes back null or recycled, the whole avatar fails instead of drawing a
            // partial grid.
            if (bitmap != null && !bitmap.isRecycled()) {
                downloadResults.add(bitmap);
            } else {
                throw new NullPointerException();
            }
        }

        // Cancellation is only checked after all downloads, so a cancelled request still waits for
        // them but skips drawing and encoding.
        if (cancelled) {
            return null;
        }

        Bitmap bitmap = BitmapGridFactory.createGrid(avatarKey.getSize(), avatarKey.getSize(), avatarKey.getPadding(),
                downloadResults.toArray(new Bitmap[0]), Color.parseColor("#cccccc"));
        downloadResults.clear();

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);

        return new ByteArrayInputStream(bos.toByteArray());
    }

    @Override
    public void cleanup() {

    }

    @Override
    public String getId() {
        // The model's hash serves as Glide's cache id, so two models with the same icon list share
        // one cached image.
        return avatarKey.getHash();
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

}
