/*
 * Turns an image uri into a readable local file path by trying three sources in order: the path of
 * a file uri, the media store's data column, and finally a copy of the stream into the temp
 * directory. Each step returns as soon as it succeeds. Null means the uri was null, no stream
 * could be opened, or the copy failed.
 */
package com.gardelia.fb.image;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Uri 转本地文件路径:file 直接取路径,媒体库取 _data 列;
 * 取不到可读路径时(如文档、云相册)把内容复制到临时目录再返回该文件路径。
 */
public class UriPathResolver {

    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file uri already names its path, so no resolver query is made.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String path = queryDataColumn(context, uri);
        // The data column can name a path this process cannot read, so the path is used only when
        // canRead passes.
        if (path != null && new File(path).canRead()) {
            return path;
        }
        return copyToTemp(context, uri);
    }

    private static String queryDataColumn(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Only the first row is used; a null column value falls through to the copy.
                return cursor.getString(0);
            }
        } catch (Exception e) {
            // the provider has no _data column
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private static String copyToTemp(Context context, Uri uri) {
        // The millisecond timestamp keeps successive copies apart.
        File file = new File(CacheDirs.getTempDir(context), "pick_" + System.currentTimeMillis());
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            // Copies 8 KB at a time until read returns -1 at the end of the stream.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            // A failed open or copy makes getPath return null.
            return null;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
            }
        }
    }
}
