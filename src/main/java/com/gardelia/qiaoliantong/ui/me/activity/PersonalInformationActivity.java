/*
 * Shows the signed-in user's avatar, name, nickname, autograph and email, and lets each be
 * changed. Tapping a text row opens InfoEditActivity with the current value and a request code.
 * Tapping the avatar either starts image picking through ActivityImageHelper or opens a full view;
 * a picked image goes through UCrop and is then uploaded. onActivityResult routes each result
 * back: picks start a crop, a finished crop starts the upload, and most other results redraw the
 * rows from the user field, with uploading and cropUri carrying state between these asynchronous
 * steps.
 */
package com.gardelia.qiaoliantong.ui.me.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gardelia.qiaoliantong.MyApp;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.entity.User;
import com.gardelia.qiaoliantong.glide.AvatarImageLoader;
import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;
import com.gardelia.qiaoliantong.ui.common.activity.InfoEditActivity;
import com.gardelia.qiaoliantong.utils.ActivityImageHelper;
import com.gardelia.qiaoliantong.utils.ImagePicker;
import com.gardelia.qiaoliantong.utils.LogUtils;
import com.gardelia.qiaoliantong.utils.StorageDirs;
import com.gardelia.qiaoliantong.utils.StringUtils;
import com.gardelia.qiaoliantong.utils.ToastUtils;
import com.gardelia.qiaoliantong.utils.UCropHelper;
import com.gardelia.qiaoliantong.widget.combination.ActionKeyValueItemView;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.UUID;

public class PersonalInformationActivity extends BaseActivity {


    @BindView(R.id.myLogoContainer)
    LinearLayout mMyLogoContainer;
    @BindView(R.id.proIconIv)
    ImageView mProIconIv;
    @BindView(R.id.nameView)
    ActionKeyValueItemView mNameView;
    @BindView(R.id.nickView)
    ActionKeyValueItemView mNickView;
    @BindView(R.id.autographView)
    ActionKeyValueItemView mAutographView;
    @BindView(R.id.emailView)
    ActionKeyValueItemView mEmailView;
    PersonalInformationActivity.ProfileItemClickListener clickListener;
    /**
     * Built in loadUser; it shows the image source dialog and uploads the cropped file.
     */
    ActivityImageHelper avatarUploader;
    /**
     * Replaced by the User returned from a successful avatar upload; otherwise it is the object
     * loaded in loadUser.
     */
    User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qlt_activity_personal_information);
        ButterKnife.bind(this);
        initView();
    }

    void initView() {
        setCenterTitle(R.string.personal_centre_title, true);

        setupClickListeners();
        loadUser();
    }


    void loadUser() {
        user = Db4oManager.getSession().userManager.loadMe();
        avatarUploader = new ActivityImageHelper(this);

        // The name row is editable, with its arrow shown, only when tp is 2; otherwise it stays
        // visible but ignores taps.
        if (user.getTp() == 2) {
            mNameView.setClickable(true);
            mNameView.setArrowIconVisibility(View.VISIBLE);
        } else {
            mNameView.setClickable(false);
            mNameView.setArrowIconVisibility(View.INVISIBLE);
        }

        refreshViews();
    }

    void refreshViews() {
        // Does nothing once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        AvatarImageLoader.loadDefaultAvatarForActivity(this, mProIconIv, user.getIcon());
        mNameView.setValue(user.getName());
        mNickView.setValue(user.getNick());
        mAutographView.setValue(user.getDesc());
        mEmailView.setValue(user.getEmail());
    }


    void setupClickListeners() {
        clickListener = new PersonalInformationActivity.ProfileItemClickListener();
        mNameView.setOnClickListener(clickListener);
        mNickView.setOnClickListener(clickListener);
        mAutographView.setOnClickListener(clickListener);
        mEmailView.setOnClickListener(clickListener);
    }

    @OnClick(R.id.myLogoContainer)
    void proIconIvClick() {
        // While an upload is running, taps only show a toast, so a second crop cannot overwrite
        // cropUri mid-upload.
        if (uploading) {
            ToastUtils.showToast(MyApp.appContext, R.string.updating);
            return;
        }
        // A null or empty icon leaves nothing to view, so the user is asked for an image source.
        // Otherwise the current icon URL is passed to PersonalPictureActivity under request 142.
        if (user.getIcon() == null || user.getIcon().length() == 0) {
            avatarUploader.showImageSourceDialog(getString(R.string.title_change_icon));
        } else {
            Intent intent = new Intent(this, PersonalPictureActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", user.getIcon());
            intent.putExtras(bundle);
            startActivityForResult(intent, 142);
        }
    }

    private void startCrop(@NonNull Uri uri) {
        // A random UUID gives each crop a fresh file name in the image cache directory, so
        // successive crops never reuse a path.
        String destinationFileName = UUID.randomUUID().toString();
        File file = new File(StorageDirs.getImageCacheDir(), destinationFileName);

        LogUtils.debug("file " + file.getAbsolutePath());
        // cropUri is the crop output path that the REQUEST_CROP branch later uploads; the File
        // above names the same path but is used only for logging.
        cropUri = Uri.fromFile(new File(StorageDirs.getImageCacheDir(), destinationFileName));
        UCropHelper.applyAdvancedConfig(UCropHelper.applyBasicConfig(UCrop.of(uri, cropUri)))
                .start(PersonalInformationActivity.this);
    }

    private boolean uploading;
    private Uri cropUri;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // Codes 9123 and 7251 both deliver a picked image URI, and both go straight to
            // cropping.
            if (requestCode == ImagePicker.REQUEST_CAMERA) {
                startCrop(ImagePicker.getInstance().getResultUri(data));
            } else if (requestCode == ImagePicker.REQUEST_GALLERY) {
                startCrop(ImagePicker.getInstance().getResultUri(data));
            } else if (requestCode == 117) {
                String mobile = data.getStringExtra("mobile");
                user.setMobile(mobile);
            } else if (requestCode == UCrop.REQUEST_CROP) {
                startProgressBar(R.string.wait_for_moment);
                uploading = true;
                avatarUploader.uploadAndShow(1, cropUri, mProIconIv, new ActivityImageHelper.ImageResultCallback<User>() {
                    @Override
                    public void onResult(Throwable throwable, User param) {
                        closeProgressBar();
                        if (throwable != null) {
                            ToastUtils.showToast(PersonalInformationActivity.this, R.string.common_update_fail);
                        } else {
                            user = param;
                        }
                        if (PersonalInformationActivity.this.isFinishing()) {
                            return;
                        }

                        AvatarImageLoader.loadDefaultAvatarForActivity(PersonalInformationActivity.this, mProIconIv, user.getIcon());
                        uploading = false;
                    }
                });
            }

            // Pick results stop here because the crop has produced nothing to show yet. Every
            // other OK result, including 108, 112, 113, 114 and 142, redraws the rows from the
            // user field. After a crop this redraw runs at once, before the upload callback
            // arrives.
            if (requestCode == ImagePicker.REQUEST_CAMERA || requestCode == ImagePicker.REQUEST_GALLERY) {
                return;
            }

            refreshViews();
        }
    }

    private class ProfileItemClickListener implements View.OnClickListener {

        /**
         * Holds the last assigned value; all four registered rows set it before use.
         */
        int editType = -1;

        @Override
        public void onClick(View v) {
            String originValue = null;
            int requestCode = -1;
            boolean banEmpty = false;
            String emptyTip = null;
            // Name and nickname guard each other: when the other one is blank, banEmpty and a tip
            // are sent, asking the editor not to accept an empty value, since both would then be
            // blank. For example, with a blank nick, tapping the name row sends banEmpty as true.
            if (v == mNameView) {
                editType = 0;
                originValue = user.getName();
                requestCode = 108;

                if (StringUtils.isBlank(user.getNick())) {
                    banEmpty = true;
                    emptyTip = getString(R.string.not_nickname_name_cannot_empty);
                }
            } else if (v == mAutographView) {
                // The autograph row (type 3, request 112) and the email row (type 7, request 114)
                // never ban empty input.
                editType = 3;
                originValue = user.getDesc();
                requestCode = 112;
            } else if (v == mNickView) {
                editType = 5;
                originValue = user.getNick();
                requestCode = 113;

                if (StringUtils.isBlank(user.getName())) {
                    banEmpty = true;
                    emptyTip = getString(R.string.not_name_nickname_cannot_empty);
                }
            } else if (v == mEmailView) {
                editType = 7;
                originValue = user.getEmail();

                requestCode = 114;
            }

            Intent intent = new Intent(PersonalInformationActivity.this, InfoEditActivity.class);
            Bundle bundle = new Bundle();
            // A null current value is sent as an empty string.
            bundle.putString("infoOriginValue", originValue == null ? "" : originValue);

            // The tip is attached only when one was set, which happens only for the name and nick
            // rows while the other field is blank.
            if (!StringUtils.isBlank(emptyTip)) {
                bundle.putString("emptyTip", emptyTip);
            }
            bundle.putInt("edit_type", editType);
            bundle.putBoolean("banEmpty", banEmpty);
            intent.putExtras(bundle);
            startActivityForResult(intent, requestCode);
            startUpDownAnimation();
        }
    }

}
