/*
 * Shows the user's avatar from the "url" extra in a zoomable image view and lets the user replace
 * it or save it. onCreate reads the extra, binds the views and calls initViews, which sets up the
 * uploader, loads the image the first time and attaches the long-press gesture. Camera or gallery
 * results that arrive under ImagePicker request codes go through startCrop, which records cropUri
 * as a new cache file and launches UCrop. The UCrop result then uploads that file and, on success,
 * hands the new avatar url back to the caller through setResult. The uploading flag is set before
 * the upload and cleared in its callback, and it keeps the trash menu closed while an upload runs.
 */
package com.gardelia.qiaoliantong.ui.me.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.gardelia.qiaoliantong.MyApp;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.bll.entitymanager.ImageOperationManager;
import com.gardelia.qiaoliantong.entity.User;
import com.gardelia.qiaoliantong.glide.GlideImageLoader;
import com.gardelia.qiaoliantong.glide.ImageUrlHelper;
import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;
import com.gardelia.qiaoliantong.utils.ActivityImageHelper;
import com.gardelia.qiaoliantong.utils.ImagePicker;
import com.gardelia.qiaoliantong.utils.LogUtils;
import com.gardelia.qiaoliantong.utils.StorageDirs;
import com.gardelia.qiaoliantong.utils.ToastUtils;
import com.gardelia.qiaoliantong.utils.UCropHelper;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.UUID;

/**
 * 个人头像界面
 */

public class PersonalPictureActivity extends BaseActivity {

    /**
     * Source of the displayed avatar. It starts as the "url" extra and is replaced by the uploaded
     * user's icon after a successful upload; both loadIcon and the returned result read it.
     */
    String iconUrl;
    /**
     * Created in initUploader and used twice: it shows the picture menu for the trash action, and
     * it performs the upload in onActivityResult.
     */
    ActivityImageHelper iconUploader;
    @BindView(R.id.icon_iv)
    SubsamplingScaleImageView mIconIv;
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;

    /**
     * Destination of the current crop. It is set in startCrop before UCrop starts and read again
     * when the crop result arrives, so the upload sends the same file that was given to UCrop as
     * its output.
     */
    private Uri cropUri;

    /**
     * True from the start of an upload until its callback runs while the activity is not
     * finishing; onTrashMenuClick refuses to open the menu while it is set.
     */
    private boolean uploading;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qlt_activity_personal_picture);
        ButterKnife.bind(this);
        // Extras may be absent; iconUrl then stays null and is passed to ImageUrlHelper.resolveUrl
        // as it is.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // 用户头像 url
            iconUrl = extras.getString("url");
        }
        initViews();
    }

    private void initViews() {
        setCenterTitle(R.string.person_picture, true);
        // initUploader also performs the first loadIcon, so the helper exists before any image is
        // shown.
        initUploader();
        initGestures();
    }

    private void initUploader() {
        iconUploader = new ActivityImageHelper(this);
        loadIcon();
    }

    private void initGestures() {

        final GestureDetector gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                // Long presses are ignored until the image view reports it is ready, so the save
                // dialog only appears once an image has loaded.
                if (mIconIv.isReady()) {
                    // 长按保存图片
                    AlertDialog dlg = new AlertDialog.Builder(PersonalPictureActivity.this)
                            .setItems(R.array.save_to_local, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Only the first entry of the save_to_local array saves the
                                    // image; choosing any other entry just closes the dialog.
                                    if (which == 0) {
                                        // 照片保存到本地
                                        ImageOperationManager.saveImageToAlbum(PersonalPictureActivity.this, mIconIv);
                                    }
                                }
                            }).create();
                    dlg.show();
                }
            }
        });

        mIconIv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The detector's return value is returned from the listener, and that value
                // decides whether the image view still receives the event for its own pan and zoom
                // handling.
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.trash_opt_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.trashMenu) {
            onTrashMenuClick();
        }
        // Every item is reported as handled, including items other than the trash entry.
        return true;
    }

    private void onTrashMenuClick() {
        // While an upload is in progress, a toast is shown instead of the menu, so a second image
        // cannot be started before the first upload's callback has run.
        if (uploading) {
            ToastUtils.showToast(MyApp.instance, R.string.updating);
            return;
        }
        iconUploader.showPictureMenu(mIconIv);
    }


    private void loadIcon() {

        // GlideImageLoader loads the resolved Uri into the image view and is also given
        // mProgressBar.
        Uri url = ImageUrlHelper.resolveUri(iconUrl);
        GlideImageLoader.loadUri(mIconIv, mProgressBar, url);
    }


    /**
     * @param imgUri 原图的 Uri
     */
    private void startCrop(@NonNull Uri imgUri) {
        // Each crop output is named by a random UUID with no extension, so repeated crops never
        // overwrite one another in the image cache directory.
        String targetFileName = UUID.randomUUID().toString();
        // 截取后新图硬盘路径
        LogUtils.debug("file " + new File(StorageDirs.getImageCacheDir(), targetFileName).getAbsolutePath());
        // cropUri is kept in a field because UCrop reports back through onActivityResult, and the
        // upload there needs the same Uri.
        cropUri = Uri.fromFile(new File(StorageDirs.getImageCacheDir(), targetFileName));
        UCrop uCrop = UCrop.of(imgUri, cropUri);
        // The basic and then the advanced UCropHelper settings are applied in turn, and each
        // returns the instance that replaces uCrop.
        uCrop = UCropHelper.applyBasicConfig(uCrop);
        uCrop = UCropHelper.applyAdvancedConfig(uCrop);
        uCrop.start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result that is not RESULT_OK, including a cancelled crop, returns here without
        // starting an upload.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Camera and gallery picks are handled the same way: the picked image's Uri is cropped
        // first, and only the crop result is uploaded.
        if (requestCode == ImagePicker.REQUEST_CAMERA) { // 选图返回后进入裁剪
            Uri uri = ImagePicker.getInstance().getResultUri(data);
            startCrop(uri);

        } else if (requestCode == ImagePicker.REQUEST_GALLERY) {
            Uri uri = ImagePicker.getInstance().getResultUri(data);
            startCrop(uri);
        } else if (requestCode == UCrop.REQUEST_CROP) { // ucrop 结果返回
            // The progress bar and the uploading flag are set before the upload starts; the
            // callback closes the progress bar whether the upload succeeded or failed.
            startProgressBar(R.string.wait_for_moment);
            uploading = true;
            iconUploader.uploadAndShowLarge(1, cropUri, mIconIv, new ActivityImageHelper.ImageResultCallback<User>() {
                @Override
                public void onResult(Throwable e, User user) {
                    closeProgressBar();
                    if (null != e) {
                        ToastUtils.showToast(PersonalPictureActivity.this, R.string.common_update_fail);
                    } else {
                        // A null user keeps the previous iconUrl, so the caller still receives a
                        // url extra together with RESULT_OK.
                        if (null != user) iconUrl = user.getIcon(); // 取 user 的 icon 串
                        Intent data = new Intent();
                        data.putExtra("url", iconUrl); // 结果返回为用户新头像 url
                        setResult(RESULT_OK, data);
                    }
                    // If the activity is finishing, nothing is reloaded. Otherwise the image is
                    // reloaded from iconUrl, which holds the new icon after a success and the old
                    // one after a failure, and the trash menu becomes usable again.
                    if (!isFinishing()) {
                        loadIcon();
                        uploading = false;
                    }
                }
            });
        }
    }
}
