/*
 * Singleton shared through INSTANCE that launches the gallery picker or the camera from an
 * activity or a support fragment, each with a fixed request code. For the camera it first builds a
 * file URI in the image cache directory and keeps it in photoUri. getResultUri later returns the
 * gallery's data URI or falls back to that kept URI. saveState and restoreState carry photoUri in
 * the host's bundle, so it survives the host being recreated while the camera is open.
 */
package com.gardelia.qiaoliantong.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;

import java.io.File;

/**
 * Starts the camera (result 9123) or the gallery (result 7251) and resolves the chosen image.
 */
public class ImagePicker {
    public static final int REQUEST_CAMERA = 9123;
    public static final int REQUEST_GALLERY = 7251;
    private static final ImagePicker INSTANCE = new ImagePicker();

    /**
     * Where the camera writes its photo; the camera result carries no data of its own.
     */
    private Uri photoUri;

    public static ImagePicker getInstance() {
        return INSTANCE;
    }

    private static Intent pickIntent() {
        return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*");
    }

    public void pickImage(Activity activity) {
        activity.startActivityForResult(pickIntent(), REQUEST_GALLERY);
    }

    public void pickImage(Fragment fragment) {
        fragment.startActivityForResult(pickIntent(), REQUEST_GALLERY);
    }

    private Intent cameraIntent(Activity activity) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With no app able to capture, null is returned and photoUri is left unchanged.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return null;
        }
        // The current time in milliseconds names the file, so each capture gets its own path.
        photoUri = Uri.fromFile(new File(StorageDirs.getImageCacheDir(), System.currentTimeMillis() + ".jpg"));
        return intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
    }

    public boolean takePhoto(Activity activity) {
        Intent intent = cameraIntent(activity);
        if (intent != null) {
            activity.startActivityForResult(intent, REQUEST_CAMERA);
        }
        return intent != null;
    }

    public boolean takePhoto(Fragment fragment) {
        // The activity is used only to find a camera app; the result comes back to the fragment.
        Intent intent = cameraIntent(fragment.getActivity());
        if (intent != null) {
            fragment.startActivityForResult(intent, REQUEST_CAMERA);
        }
        return intent != null;
    }

    /**
     * Asks for the camera permission first when it is missing.
     */
    public void takePhotoWithPermission(Activity activity) {
        if (PackageUtils.hasPermission(Manifest.permission.CAMERA)) {
            takePhoto(activity);
        } else {
            // The permission request reuses code 9123, and takePhoto is not called here after a
            // grant.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    /**
     * The gallery's chosen image, or the camera's photo when the result has no data.
     */
    public Uri getResultUri(Intent data) {
        // photoUri is null if no camera intent was built or restored in this instance.
        return data != null && data.getData() != null ? data.getData() : photoUri;
    }

    public void saveState(Bundle outState) {
        outState.putParcelable("image_picker_photo_uri", photoUri);
    }

    public void restoreState(Bundle savedState) {
        if (savedState != null) {
            // The key must match the one written in saveState.
            photoUri = savedState.getParcelable("image_picker_photo_uri");
        }
    }
}
