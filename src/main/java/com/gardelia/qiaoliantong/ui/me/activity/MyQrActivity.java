/*
 * Shows the signed-in user's cover, avatar, display name, primary job and a QR code, all read from
 * the user record stored in the session. The QR code encodes `AppConfig.userUrlPrefix` followed by
 * the user id. It is kept in `qrBitmap` so the share menu can use it and `onDestroy` can recycle
 * it.
 */
package com.gardelia.qiaoliantong.ui.me.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.zxing.WriterException;
import com.gardelia.qiaoliantong.AppConfig;
import com.gardelia.qiaoliantong.MyApp;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.bll.share.AppShareImpl;
import com.gardelia.qiaoliantong.entity.User;
import com.gardelia.qiaoliantong.glide.AvatarImageLoader;
import com.gardelia.qiaoliantong.glide.ImageUrlHelper;
import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;
import com.gardelia.qiaoliantong.utils.DensityUtils;
import com.gardelia.qiaoliantong.utils.QrCodeUtils;
import com.gardelia.qiaoliantong.utils.ToastUtils;
import com.gardelia.qiaoliantong.widget.CircularImageView;

public class MyQrActivity extends BaseActivity {

    @BindView(R.id.coverIv)
    ImageView mCoverIv;
    @BindView(R.id.iconIv)
    CircularImageView mIconIv;
    @BindView(R.id.nameTv)
    TextView mNameTv;
    @BindView(R.id.qrIv)
    ImageView mQrIv;
    @BindView(R.id.jobTv)
    TextView mJobTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qlt_activity_my_qr);
        ButterKnife.bind(this);

        loadQrCode();
    }

    /**
     * Stays null when QR encoding fails; `shareQrCode` checks this before sharing.
     */
    Bitmap qrBitmap;

    void loadQrCode() {
        setCenterTitle(R.string.my_qr_title, true);

        User currentUser = Db4oManager.getSession().userManager.loadMe();
        AvatarImageLoader.avatarRequestDefault(this)
                .load(new ImageUrlHelper(currentUser.getCover()))
                .into(mCoverIv);
        AvatarImageLoader.loadDefaultAvatar(this, mIconIv, currentUser.getIcon());

        mNameTv.setText(Db4oManager.getSession().userManager.getUserShowName(currentUser));
        mJobTv.setText(currentUser.getPrimaryOrgJob());

        try {
            // The 100 dp target size is converted to pixels for the current screen density before
            // encoding.
            qrBitmap = QrCodeUtils.createQrCode(buildQrContent(currentUser.getId()), DensityUtils.dpToPx(this, 100.0F));

            mQrIv.setImageBitmap(qrBitmap);
        } catch (WriterException e) {
            // Resource 0 clears the image, so a failed encoding shows an empty QR area instead of
            // a stale bitmap.
            mQrIv.setImageResource(0);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.share_op_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.shareMenu) {
            shareQrCode();
        }

        // Every menu selection is reported as handled, including ids other than `shareMenu`.
        return true;
    }

    void shareQrCode() {
        if (qrBitmap == null) {
            // Uses the application context for the error toast.
            ToastUtils.showToast(MyApp.appContext, R.string.share_qr_error);
            return;
        }
        doShare(126, 2, new AppShareImpl(false));
    }

    @Override
    protected void onDestroy() {
        // Checked against null and against an earlier recycle before freeing the bitmap's memory;
        // this runs before the superclass's teardown.
        if (qrBitmap != null && !qrBitmap.isRecycled()) {
            qrBitmap.recycle();
        }

        super.onDestroy();
    }

    private String buildQrContent(int uid) {
        // Example: user id 42 yields the prefix followed by "42".
        return AppConfig.userUrlPrefix + uid;
    }

}
