/*
 * Starts the system image picker or camera for an activity and turns the returned intent into an
 * image uri. One process-wide instance holds the camera output uri from takePhoto until
 * getResultUri reads it, so the caller sends the result of either request code here. saveState and
 * restoreState carry that uri across activity recreation.
 */
package com.gardelia.fb.image;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * 从相册选图(请求码 7251)或拍照(请求码 9123)。拍照的输出地址保存在这里,
 * 页面被重建时经 saveState/restoreState 保留。
 */
public class PickImageHelper {
    public static final int REQUEST_PICK_IMAGE = 7251;
    public static final int REQUEST_TAKE_PHOTO = 9123;
    private static final String KEY_CAMERA_URI = "gardelia_fb_camera_uri";

    /**
     * Created eagerly; every caller shares this one instance and its cameraUri.
     */
    private static final PickImageHelper instance = new PickImageHelper();

    private Uri cameraUri;

    public static PickImageHelper getInstance() {
        return instance;
    }

    public void startPickImage(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    public void takePhoto(Activity activity) {
        // An empty media-store row is inserted first so the camera writes into it; getResultUri
        // later falls back to this same uri.
        cameraUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    /**
     * The picked image's uri, or for a photo (whose result carries none) the output uri.
     */
    public Uri getResultUri(Intent data) {
        // A picker result carries the chosen uri as data, but a camera result usually carries
        // none, so the stored output uri is returned instead; null when neither is set.
        if (data != null && data.getData() != null) {
            return data.getData();
        }
        return cameraUri;
    }

    public void saveState(Bundle outState) {
        outState.putParcelable(KEY_CAMERA_URI, cameraUri);
    }

    public void restoreState(Bundle savedInstanceState) {
        Uri uri = savedInstanceState.getParcelable(KEY_CAMERA_URI);
        // A bundle without the key leaves the current value as it is rather than clearing it.
        if (uri != null) {
            cameraUri = uri;
        }
    }
}
