/*
 * Resolves per-app storage directories for temporary files and crash output, creating each
 * directory when it is missing and returning its absolute path. Each public getter first stores
 * the application context in the shared static field, and resolveDir reads that field, so the
 * first call must carry a context that passes the CheckUtils test. The external app files
 * directory is preferred when external storage reports "mounted"; otherwise the internal files
 * directory is used.
 */
package com.gardelia.fb.image;

import android.content.Context;
import android.os.Environment;

import com.gardelia.nuts.util.CheckUtils;

import java.io.File;

/**
 * 应用文件夹管理
 */
public class CacheDirs {
    /**
     * Shared by every getter; a later call whose context fails the check reuses the context stored
     * earlier.
     */
    private static Context appContext;

    public static String getTempDir(Context context) {
        if (!CheckUtils.isEmpty(context)) {
            appContext = context.getApplicationContext();
        }
        return resolveDir("temp");
    }

    public static String getCrashDir(Context context) {
        if (!CheckUtils.isEmpty(context)) {
            appContext = context.getApplicationContext();
        }
        return resolveDir("crash");
    }

    private static String resolveDir(String subDir) {
        String resolvePath;
        if (null == subDir) {
            if (Environment.getExternalStorageState().equals("mounted")) {
                File cacheDir = appContext.getExternalFilesDir(null);
                if (cacheDir == null) {
                    resolvePath = new File(Environment.getExternalStorageDirectory(), String.format("/Android/data/%s/files", new Object[]{appContext.getPackageName()})).getAbsolutePath();
                } else {
                    resolvePath = cacheDir.getAbsolutePath();
                }
            } else {
                resolvePath = appContext.getFilesDir().getAbsolutePath();  //内部
            }
        } else if (Environment.getExternalStorageState().equals("mounted")) {
            File externalFilesDir = appContext.getExternalFilesDir(null);
            if (externalFilesDir == null) {
                resolvePath = new File(Environment.getExternalStorageDirectory(), String.format("/Android/data/%s/files/%s", new Object[]{appContext.getPackageName(), subDir})).getAbsolutePath();
            } else {
                resolvePath = externalFilesDir + File.separator + subDir;
            }
        } else {
            resolvePath = appContext.getFilesDir().getAbsolutePath() + File.separator + subDir;
        }
        // The path string is returned whether or not the mkdirs calls succeed, since their results
        // are not checked.
        File dir = new File(resolvePath);
        if (!dir.exists()) {
            dir.mkdirs();
        } else if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return resolvePath;
    }
}
