/*
 * Resolves app directory paths and creates each directory before returning its path as a string.
 * It prefers the app's external files directory when external storage is mounted and otherwise
 * uses internal files storage.
 */
package com.gardelia.qiaoliantong.utils;

import android.os.Environment;

import com.gardelia.qiaoliantong.MyApp;

import java.io.File;

public class StorageDirs {

    public static String getTempDir() {
        return resolveDir("temp");
    }

    public static String getImageCacheDir() {
        return resolveDir("cache_image");
    }

    private static String resolveDir(String subDirName) {
        String dir;
        if (subDirName == null) {
            // External storage is used only when mounted; otherwise the internal files directory
            // is used, e.g. <filesDir>/temp for getTempDir.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File file = MyApp.context.getExternalFilesDir(null);
                if (file == null) {
                    file = new File(Environment.getExternalStorageDirectory(), String.format("/Android/data/%s/files", "huihua" + ""));
                    dir = file.getAbsolutePath();
                } else {
                    dir = file.getAbsolutePath();
                }
            } else {
                dir = MyApp.context.getFilesDir().getAbsolutePath();
            }
        } else {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File file = MyApp.context.getExternalFilesDir(null);
                // When the platform returns no external files directory, the path is built by hand
                // under the external storage root with a fixed folder name.
                if (file == null) {
                    file = new File(Environment.getExternalStorageDirectory(), String.format("/Android/data/%s/files/%s", "huihua" + "", subDirName));
                    dir = file.getAbsolutePath();
                } else {
                    dir = file + File.separator + subDirName;
                }
            } else {
                dir = MyApp.context.getFilesDir().getAbsolutePath() + File.separator + subDirName;
            }
        }

        // Missing directories are created, and the path is returned regardless of the mkdirs
        // outcome.
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        } else {
            if (!file.isDirectory()) {
                file.mkdirs();
            }
        }
        return dir;
    }

    public static String getFilesSubDir(String subDirName) {
        String dir;
        // Always under internal files storage, e.g. subDirName "logs" gives <filesDir>/logs.
        dir = String.format("%1$s/%2$s", MyApp.context.getFilesDir().getPath(), subDirName);

        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        } else {
            if (!file.isDirectory()) {
                file.mkdirs();
            }
        }
        return dir;
    }
}
