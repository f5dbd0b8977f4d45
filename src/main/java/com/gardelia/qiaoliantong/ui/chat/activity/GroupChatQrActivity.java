/*
 * Shows a group chat's name, icon and a QR code that encodes a share link for that chat, and can
 * save the whole card to the gallery as an image. onCreate reads the chat id from the launching
 * intent, then initData loads the current user and the chat and draws the QR code. The user has to
 * be loaded first because buildQrUrl reads its id. The save menu item snapshots the card view on
 * the main thread and writes it out on a background thread, and onDestroy recycles the bitmaps
 * made here.
 */
package com.gardelia.qiaoliantong.ui.chat.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.zxing.WriterException;
import com.gardelia.qiaoliantong.AppConfig;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.bll.entitymanager.ChatManager;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.entity.Chat;
import com.gardelia.qiaoliantong.entity.User;
import com.gardelia.qiaoliantong.event.KeyValuePair;
import com.gardelia.qiaoliantong.glide.AvatarImageLoader;
import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;
import com.gardelia.qiaoliantong.utils.DensityUtils;
import com.gardelia.qiaoliantong.utils.ImageFileUtils;
import com.gardelia.qiaoliantong.utils.QrCodeUtils;
import com.gardelia.qiaoliantong.utils.ToastUtils;

public class GroupChatQrActivity extends BaseActivity {

    /**
     * Chat id taken from the "id" extra; stays null when the intent carries no extras.
     */
    String chatId;

    @BindView(R.id.chatIconIv)
    ImageView mChatIconIv;
    @BindView(R.id.groupChatNameTv)
    TextView mGroupChatNameTv;
    @BindView(R.id.qrIv)
    ImageView mQrIv;
    @BindView(R.id.groupChatContainer)
    RelativeLayout mGroupChatContainer;

    /**
     * QR image shown in mQrIv, kept so onDestroy can recycle it.
     */
    Bitmap qrBitmap;
    /**
     * Snapshot of the card layout made for saving; replaced on each save and recycled in
     * onDestroy.
     */
    Bitmap containerBitmap;
    ChatManager chatManager = new ChatManager();
    Chat chat;
    User currentUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qlt_activity_group_chat_qr);
        ButterKnife.bind(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            chatId = bundle.getString("id");
        }

        initData();
    }

    void initData() {
        setCenterTitle(R.string.group_chat_title, true);

        currentUser = Db4oManager.getSession().userManager.loadMe();

        // The chat is loaded before refreshChatInfo, which reads this field for the title and
        // icon.
        chat = chatManager.loadFirst(chatId);
        refreshChatInfo();

        try {
            // The QR side is 100 dp as converted by DensityUtils.dpToPx; if encoding throws
            // WriterException, the image view is cleared instead.
            qrBitmap = QrCodeUtils.createQrCode(buildQrUrl(chatId), DensityUtils.dpToPx(this, 100.0F));
            mQrIv.setImageBitmap(qrBitmap);
        } catch (WriterException e) {
            mQrIv.setImageResource(0);
        }
    }

    /**
     * Copies the title and icon from the current chat field into the views; used on first load and
     * again after onEventMainThread reloads the chat.
     */
    void refreshChatInfo() {
        mGroupChatNameTv.setText(ChatManager.getChatMemberTitle(chat));
        AvatarImageLoader.loadChatIcon(this, mChatIconIv, chat);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.group_chat_qr_opt_menu, menu);
        return true;
    }

    /**
     * Returns true for every item, so each selection is consumed here whether or not it is the
     * save item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.groupChatQrSaveMenu) {
            saveQrImage();
        }

        return true;
    }

    protected void saveQrImage() {
        convertViewToBitmap(mGroupChatContainer);
    }

    /**
     * Draws the view at its current size into a new ARGB_8888 bitmap on the calling thread, then
     * saves that bitmap in an AsyncTask. The view must already be laid out, because
     * Bitmap.createBitmap throws IllegalArgumentException when the width or height is 0.
     */
    public void convertViewToBitmap(final View view) {
        containerBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(containerBitmap);
        view.draw(canvas);
        new AsyncTask<Bitmap, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Bitmap... params) {
                return saveImage(params);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                showSaveResult(result);
            }

            // Runs on the worker thread; success means the gallery helper returned non-null, and
            // any exception is reported as failure rather than ending the task.
            protected Boolean saveImage(Bitmap... params) {
                try {
                    return ImageFileUtils.saveBitmapToGallery(params[0], GroupChatQrActivity.this) != null;
                } catch (Exception e) {
                    return false;
                }
            }

            // Called from onPostExecute on the main thread, so it may touch the UI and show the
            // toast.
            protected void showSaveResult(Boolean result) {
                closeProgressBar();
                if (result) {
                    ToastUtils.showToast(GroupChatQrActivity.this, R.string.save_image_success_tip);
                } else {
                    ToastUtils.showToast(GroupChatQrActivity.this, R.string.save_image_fail_tip);
                }
            }
        }.execute(containerBitmap);
    }

    @Override
    protected void onDestroy() {
        // Each bitmap is recycled only if it exists and is not already recycled.
        if (qrBitmap != null && !qrBitmap.isRecycled()) {
            qrBitmap.recycle();
        }

        if (containerBitmap != null && !containerBitmap.isRecycled()) {
            containerBitmap.recycle();
        }
        super.onDestroy();
    }

    /**
     * Joins base URL, chat id and the sharing user's id: base B, id g1 and user id 42 give
     * B/g1?shareid=42. The %d conversion needs getId() to return an integral number.
     */
    private String buildQrUrl(String groupId) {
        return String.format("%s/%s?shareid=%d", AppConfig.baseUrl, groupId, currentUser.getId());
    }

    /**
     * Treats the pair's key as a chat id, reloads that chat and refreshes the title and icon; the
     * QR code is not rebuilt.
     */
    public void onEventMainThread(KeyValuePair keyValuePair) {
        String key = keyValuePair.key;
        chat = chatManager.loadFirst(key);
        refreshChatInfo();
    }

}
