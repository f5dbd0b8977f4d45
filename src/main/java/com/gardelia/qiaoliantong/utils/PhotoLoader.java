/*
 * Queries MediaStore's external images on a ThreadUtils2 worker, then posts the finished list
 * through ThreadUtils2.runOnUiThread to the callback. Rows are grouped by bucket display name in a
 * LinkedHashMap, so albums keep the order in which their newest image appeared and each album's
 * photos stay newest first.
 */
package com.gardelia.qiaoliantong.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.gardelia.qiaoliantong.entity.Photo;
import com.gardelia.qiaoliantong.entity.PhotoDirectory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's pictures off the main thread, newest first, grouped into one directory per
 * album; the callback gets them on the main thread.
 */
public class PhotoLoader {

    public interface PhotoLoadCallback {
        void onLoaded(List<PhotoDirectory> directories);
    }

    public static void loadPhotoDirectories(final Context context, final PhotoLoadCallback callback) {
        ThreadUtils2.execute(new Runnable() {
            @Override
            public void run() {
                final List<PhotoDirectory> directories = queryDirectories(context);
                ThreadUtils2.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoaded(directories);
                    }
                });
            }
        });
    }

    private static List<PhotoDirectory> queryDirectories(Context context) {
        // Keys are display names, so buckets sharing a name merge into one directory.
        Map<String, PhotoDirectory> albums = new LinkedHashMap<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor yields an empty list, not null.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Column 0 is DATA and column 1 is BUCKET_DISPLAY_NAME, as ordered in the
                // projection.
                String path = cursor.getString(0);
                String album = cursor.getString(1);
                PhotoDirectory directory = albums.get(album);
                if (directory == null) {
                    directory = new PhotoDirectory();
                    directory.setName(album);
                    // The first row seen for an album is its newest image, so it becomes the
                    // cover.
                    directory.setCoverPath(path);
                    directory.setPhotos(new ArrayList<Photo>());
                    albums.put(album, directory);
                }
                Photo photo = new Photo();
                photo.setPath(path);
                directory.getPhotos().add(photo);
            }
            cursor.close();
        }
        return new ArrayList<>(albums.values());
    }
}
