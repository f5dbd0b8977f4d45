/*
 * Drives the profile-picture flow for a host activity. A dialog offers camera, gallery or
 * save-to-album; a chosen image is decoded at reduced width, shown in a view at once, and
 * uploaded; the returned URL is then written to the user's profile as cover or icon. Decode,
 * upload and profile-update outcomes all reach the caller through ImageResultCallback, as either
 * an error or the updated user. The activity and fragment fields decide where picker and camera
 * results return and which lifecycle ends the profile request.
 */
package com.gardelia.qiaoliantong.utils;

import android.Manifest;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.gardelia.qiaoliantong.MyApp;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.bll.entitymanager.ImageOperationManager;
import com.gardelia.qiaoliantong.cmd.Callbacks;
import com.gardelia.qiaoliantong.cmd.ImageUploader;
import com.gardelia.qiaoliantong.data.remote.api.RemoteSyncApi;
import com.gardelia.qiaoliantong.entity.User;
import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;
import com.gardelia.qiaoliantong.ui.base.fragment.BaseFragment;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.android.FragmentEvent;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ActivityImageHelper {

    /**
     * Used to build every dialog and to start the upload; when fragment is null it also receives
     * picker and camera results and bounds the profile request.
     */
    private BaseActivity activity;
    /**
     * When non-null, picker and camera requests go through the fragment so results return to it,
     * and a BaseFragment's detach ends the profile request.
     */
    private Fragment fragment;

    public ActivityImageHelper(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * 大图展示图片功能
     */
    public void showPictureMenu(final SubsamplingScaleImageView imageView) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setItems(R.array.person_picture_menu, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Indexes follow the order of R.array.person_picture_menu: 0 opens the camera, 1
                // the gallery, and 2 saves the currently shown image; any other index does
                // nothing.
                switch (which) {
                    case 0:
                        openCamera();
                        break;
                    case 1:
                        pickImage();
                        break;
                    case 2:
                        // Saves whatever the passed view is showing at the moment the item is
                        // tapped.
                        ImageOperationManager.saveImageToAlbum(activity, imageView);
                        break;
                }
            }
        });
        builder.create().show();
    }

    /**
     * 选择图片弹框功能
     *
     * @param title 弹框标题
     */
    public void showImageSourceDialog(String title) {
        AlertDialog dlg = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setItems(
                        R.array.choose_img_source,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Here index 0 is gallery and 1 is camera, the reverse of
                                // showPictureMenu, so R.array.choose_img_source must list them in
                                // that order.
                                switch (which) {
                                    case 0: // gallery
                                        pickImage();
                                        break;
                                    case 1: // camera
                                        openCamera();
                                        break;
                                }
                            }
                        }).create();
        dlg.show();
    }

    /**
     * 打开相册功能
     */
    private void pickImage() {
        // Routes the picker through the fragment when one is set, so the result is delivered to it
        // rather than to the activity.
        if (fragment == null) {
            ImagePicker.getInstance().pickImage(activity);
        } else {
            ImagePicker.getInstance().pickImage(fragment);
        }
    }

    /**
     * 调起相机功能
     */
    private void openCamera() {

        // Without camera permission only an explanatory dialog appears and no capture starts; the
        // permission is not requested from here.
        if (!PackageUtils.hasPermission(Manifest.permission.CAMERA)) {
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.msg_camera_framework_bug_title)
                    .setMessage(R.string.msg_camera_framework_bug)
                    .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setCancelable(true)
                    .show();
            return;
        }

        boolean isOk;
        if (fragment == null) {
            isOk = ImagePicker.getInstance().takePhoto(activity);
        } else {
            isOk = ImagePicker.getInstance().takePhoto(fragment);
        }
        // A false result from takePhoto only shows a toast; no callback or retry follows.
        if (!isOk)
            ToastUtils.showToast(MyApp.context, "fail");
    }

    /**
     * 上传图片函数，默认上传完成更新头像和封面
     *
     * @param uri        图片路径
     * @param imageView  展示上传图片的view
     * @param callback   返回调用
     * @param profileType 指定上传类型(0 为封面，其他为头像)
     */
    public <T> void uploadAndShow(int profileType, Uri uri, final ImageView imageView, final ImageResultCallback<T> callback) {

        // Cover images (profileType 0) decode at a requested width of 960 px, every other type at
        // 480; e.g. profileType 1 gives 480.
        int reqWidth = profileType == 0 ? 960 : 480;

        final Bitmap image = ImageFileUtils.decodeSampledBitmapFromUri(uri, reqWidth, activity);
        // A failed decode reports a NullPointerException through the callback and no upload is
        // attempted.
        if (image == null) {
            callback.onResult(new NullPointerException("image is null"), null);
            return;
        }
        // The local bitmap is shown before uploading so the user sees it at once; nothing here
        // reverts it if the upload or update later fails.
        imageView.setImageBitmap(image);
        final ImageUploader uploader = new ImageUploader(activity, image);
        uploader.uploadImage(new Callbacks.ResultCallback<String>() {
            @Override
            public void onFailure(boolean cancelled, String message, Throwable e) {
                callback.onResult(e, null);
            }

            @Override
            public void onSuccess(String imageUrl) {
                // Upload success chains into the profile update, which delivers the final result
                // to the caller.
                updateProfileImage(imageUrl, profileType, callback);
            }
        });
    }

    /**
     * 上传图片函数，默认上传完成更新头像和封面
     *
     * @param imageUri        图片路径
     * @param imageView  展示上传图片的view
     * @param callback   返回调用
     * @param profileType 指定上传类型(0 为封面，其他为头像)
     */
    public <T> void uploadAndShowLarge(int profileType, Uri imageUri, final SubsamplingScaleImageView imageView, final ImageResultCallback<T> callback) {
        // Same flow as uploadAndShow, except the preview goes into a zoomable
        // SubsamplingScaleImageView through ImageSource.bitmap.
        int reqWidth = profileType == 0 ? 960 : 480;
        final Bitmap image = ImageFileUtils.decodeSampledBitmapFromUri(imageUri, reqWidth, activity);
        if (image == null) {
            callback.onResult(new NullPointerException("image is null"), null);
            return;
        }
        imageView.setImage(ImageSource.bitmap(image));
        final ImageUploader uploader = new ImageUploader(activity, image);
        uploader.uploadImage(new Callbacks.ResultCallback<String>() {
            @Override
            public void onFailure(boolean cancelled, String message, Throwable e) {
                callback.onResult(e, null);
            }

            @Override
            public void onSuccess(String imageUrl) {
                updateProfileImage(imageUrl, profileType, callback);
            }
        });
    }



    /**
     * 用上传后的图片地址更新封面或头像
     */
    private <T> void updateProfileImage(final String imageUrl, final int profileType, final ImageResultCallback<T> callback) {
        User.ProfileBuilder profileBuilder = new User.ProfileBuilder();
        // profileType 0 sets only the cover URL; any other value sets only the icon URL.
        if (profileType == 0) {
            profileBuilder.cover(imageUrl);
        } else {
            profileBuilder.icon(imageUrl);
        }
        Observable<User> observable = RemoteSyncApi.updateProfile(profileBuilder);
        // Binds the request to fragment detach or activity destroy, so once that lifecycle event
        // occurs the callback is no longer invoked.
        if (fragment != null && fragment instanceof BaseFragment) {
            observable = observable.compose(((BaseFragment) fragment).<User>bindUntilEvent(FragmentEvent.DETACH));
        } else if (activity != null) {
            observable = observable.compose(activity.<User>bindUntilEvent(ActivityEvent.DESTROY));
        }
        // The request runs on the io scheduler and results arrive on the main thread, so callbacks
        // may touch views directly.
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<User>() {
                    @Override
                    public void call(User user) {
                        // The User is cast unchecked to T, so callers must declare T as User or
                        // one of its supertypes.
                        callback.onResult(null, (T) user);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        callback.onResult(throwable, null);
                    }
                });
    }

    /**
     * 图片上传结果的回调
     * @param <T> 实体类型
     */
    public interface ImageResultCallback<T> {
        /**
         * 上传完成执行该方法
         * @param ex 执行异常
         * @param obj 上传完成的实体对象
         */
        void onResult(Throwable ex, T obj);
    }
}
