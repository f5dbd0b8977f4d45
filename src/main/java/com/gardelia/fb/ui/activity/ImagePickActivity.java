/*
 * Lets the user choose an image from the gallery or take a photo, and returns the resulting file
 * path to the caller as the "path" extra. On a fresh start a dialog offers the two sources. Each
 * choice checks its permission, then either starts PickImageHelper or requests the permission with
 * code 122 (gallery) or 123 (camera). A grant comes back through PermissionUtils to
 * onPermissionsGranted, which starts the same action. Picker and camera results arrive in
 * onActivityResult, which returns a path or finishes. PickImageHelper's state is saved and
 * restored with the activity so a pending pick survives recreation.
 */
package com.gardelia.fb.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;

import com.gardelia.fb.R;
import com.gardelia.fb.image.CacheDirs;
import com.gardelia.fb.image.ImageDecoder2;
import com.gardelia.fb.image.PickImageHelper;
import com.gardelia.fb.image.UriPathResolver;
import com.gardelia.fb.ui.base.BaseActivity;
import com.gardelia.nuts.util.CheckUtils;
import com.gardelia.nuts.util.Logger;
import com.gardelia.nuts.util.PermissionUtils;
import com.gardelia.nuts.util.Retry;

import java.io.File;
import java.util.List;

public class ImagePickActivity extends BaseActivity implements PermissionUtils.PermissionCallback {
    /**
     * The class name serves as the dialog fragment's tag.
     */
    private final String tag = ImagePickActivity.class.getName();

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPermissionCallback();
        // The source dialog opens on a fresh start only; a recreation keeps the restored state.
        if (savedInstanceState == null) {
            new ImageSourceDialog().show(getSupportFragmentManager(), tag);
        }
    }

    private void initPermissionCallback() {
        // Both rationale outcomes end this screen: cancel just finishes, while settings first
        // opens the system app-details page for this package.
        PermissionUtils.setRationaleCallback(new PermissionUtils.RationaleCallback() {
            @Override public void onCancel() {
                finish();
            }

            @Override public void onOpenSettings() {
                Uri packageUri = Uri.parse("package:" + getPackageName());
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any cancelled or failed pick closes the screen without setting a result.
        if (resultCode != RESULT_OK) {
            finish();
            return;
        }

        switch (requestCode) {
            case PickImageHelper.REQUEST_PICK_IMAGE:
                // Gallery picks are decoded and re-saved into a temp file so the caller always
                // gets a file path; camera results only need their URI resolved to a path.
                Uri uri = PickImageHelper.getInstance().getResultUri(data);
                handleImageUri(uri);
                break;
            case PickImageHelper.REQUEST_TAKE_PHOTO:
                String path = UriPathResolver.getPath(this, PickImageHelper.getInstance().getResultUri(data));
                returnResult(path);
                break;
        }
    }

    private void handleImageUri(Uri uri) {
        // Decoded against the screen width in pixels; a null bitmap means decoding failed, and the
        // screen closes without a result.
        Bitmap bitmap = ImageDecoder2.decodeUri(uri, getResources().getDisplayMetrics().widthPixels, this);
        if (bitmap == null) {
            finish();
            return;
        }
        // The file goes into the cache temp directory and is named by the current time in
        // milliseconds.
        String filePath = new File(CacheDirs.getTempDir(this), String.valueOf(System.currentTimeMillis())).getAbsolutePath();
        ImageDecoder2.saveBitmap(bitmap, filePath);
        if (!CheckUtils.isEmpty(bitmap) && !bitmap.isRecycled()) {
            // Recycled once written, since only the saved file's path is handed back.
            bitmap.recycle();
        }
        returnResult(filePath);
    }

    private void returnResult(String path) {
        // Returned under the key "path", which ReplayActivity reads for its request code 10001.
        Intent intent = new Intent();
        intent.putExtra("path", path);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // PickImageHelper is a shared instance, so its state has to go into this activity's bundle
        // to be restored if the activity is recreated while the camera or gallery is open.
        PickImageHelper.getInstance().saveState(outState);
    }

    @Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        PickImageHelper.getInstance().restoreState(savedInstanceState);
    }

    @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to PermissionUtils is what routes the result to onPermissionsGranted or
        // onPermissionsDenied below.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Codes 123 and 122 match the request codes used by openCamera and openGallery, so a grant
        // resumes the action the user picked.
        if (requestCode == 123) {
            PickImageHelper.getInstance().takePhoto(ImagePickActivity.this);
        } else if (requestCode == 122) {
            PickImageHelper.getInstance().startPickImage(ImagePickActivity.this);
        }
    }

    @Override public void onPermissionsDenied(int requestCode, List<String> perms) {
        Logger.debug("onPermissionsDenied");
        // A permanently denied permission gets a rationale with the matching message, whose
        // callback can open settings or finish; an ordinary denial just closes the screen.
        if (PermissionUtils.isPermanentlyDenied(this, perms)) {
            if (requestCode == 123) {
                requestPermission(R.string.gardelia_fb_no_camera_per, requestCode, perms.toArray(new String[perms.size()]));
            } else {
                requestPermission(R.string.gardelia_fb_no_select_img_per, requestCode, perms.toArray(new String[perms.size()]));
            }

        } else {
            finish();
        }

    }

    //显示权限说明
    private void requestPermission(@NonNull int rationaleRes, int requestCode, @NonNull String... perms) {
        PermissionUtils.showRationale(this, getString(rationaleRes), false, requestCode, perms);
    }

    /**
     * Public and static so the fragment manager can recreate it after a configuration change; it
     * reaches its host only through getActivity.
     */
    public static class ImageSourceDialog extends AppCompatDialogFragment {
        @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
            return buildDialog();
        }

        private Dialog buildDialog() {
            return new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.gardelia_fb_select_picture)
                    .setItems(R.array.choose_img_source, new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialog, int which) {
                            FragmentActivity activity = getActivity();
                            // After recreation or detachment the host may be missing or another
                            // activity, and the click is then ignored.
                            if (!(activity instanceof ImagePickActivity)) {
                                return;
                            }
                            ImagePickActivity pickActivity = (ImagePickActivity) activity;
                            // Index 0 of the choose_img_source array opens the gallery; any other
                            // index opens the camera.
                            if (which == 0) {
                                openGallery(pickActivity);
                            } else {
                                openCamera(pickActivity);
                            }
                        }
                    })
                    .setCancelable(true)
                    .create();
        }

        /**
         * Dismissing the dialog by back press or outside touch ends the whole screen, since
         * nothing else is shown.
         */
        @Override public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }

        //打开相机
        @Retry(maxRetries = 123)
        public void openCamera(Activity activity) {
            String[] perms = {Manifest.permission.CAMERA};
            // With the camera permission held the photo starts at once; otherwise the request uses
            // code 123, answered later in onPermissionsGranted.
            if (PermissionUtils.checkPermissions(getActivity(), perms)) {
                PickImageHelper.getInstance().takePhoto(activity);
            } else {
                PermissionUtils.requestPermissions(getActivity(), getString(R.string.gardelia_fb_no_camera_per), 123, perms);
            }
        }

        //打开相册
        @Retry(maxRetries = 122)
        public void openGallery(Activity activity) {
            // Same pattern for reading external storage, with request code 122.
            if (PermissionUtils.checkPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE})) {
                PickImageHelper.getInstance().startPickImage(activity);
            } else {
                PermissionUtils.requestPermissions(getActivity(), getString(R.string.gardelia_fb_no_select_img_per), 122,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});
                // The host stays open so that onPermissionsGranted can handle code 122.
            }
        }
    }
}
