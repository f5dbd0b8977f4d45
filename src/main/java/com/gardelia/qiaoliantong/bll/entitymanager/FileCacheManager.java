/*
 * Measures and clears two local caches: shared files under "qlt/share/file" on external storage
 * and Glide's "image_manager_disk_cache" folder in the app cache directory, reporting their summed
 * size.
 */
package com.gardelia.qiaoliantong.bll.entitymanager;

import android.os.Environment;

import com.bumptech.glide.Glide;
import com.gardelia.qiaoliantong.MyApp;
import com.gardelia.qiaoliantong.utils.FileUtils;
import com.gardelia.qiaoliantong.utils.LogUtils;

import java.io.File;

public class FileCacheManager {
    public static long getLocalFileCacheSize() {
        long fileSize = FileUtils.getDirectorySize(new File(Environment.getExternalStorageDirectory() + File.separator + "qlt/share/file"));
        long imageSize = FileUtils.getDirectorySize(new File(MyApp.context.getCacheDir(), "image_manager_disk_cache"));

        LogUtils.info("file size " + fileSize);
        LogUtils.info("image size " + imageSize);

        return fileSize + imageSize;
    }

    public static void clearLocalFileCache() {
        // Glide requires clearDiskCache to run off the main thread, so callers must use a
        // background thread.
        Glide.get(MyApp.context).clearDiskCache();
        FileUtils.deleteFile(new File(Environment.getExternalStorageDirectory() + File.separator + "qlt/share/file").getAbsolutePath());
    }
}
