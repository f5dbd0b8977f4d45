/*
 * Offers image actions: saving a picture to the gallery, forwarding it as a chat message,
 * favoriting its URL, or asking the caller to remove it. showMenu picks one of two menu arrays and
 * attaches ImageOperationClickListener, which maps the tapped index to the static methods here.
 * Saving and forwarding load the URL as a bitmap through Glide, then do the slow work in an
 * AsyncTask. A progress bar is started before loading, and each save and forward path closes it
 * and shows a toast. Saving from a SubsamplingScaleImageView skips Glide and reads the view's
 * drawing cache instead.
 */
package com.gardelia.qiaoliantong.bll.entitymanager;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.gardelia.qiaoliantong.MyApp;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.entity.Msg;
import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;
import com.gardelia.qiaoliantong.ui.chat.activity.ChooseRecentChatActivity;
import com.gardelia.qiaoliantong.utils.LogUtils;
import com.gardelia.qiaoliantong.utils.StringUtils;
import com.gardelia.qiaoliantong.utils.ToastUtils;
import com.gardelia.qiaoliantong.utils.ImageFileUtils;

public class ImageOperationManager {
    /**
     * Callback that the remove entry (index 3) of the menu invokes; what removal means is up to
     * the caller.
     */
    public interface PortRemovePost {
        public void setPortRemovePost();
    }

    /**
     * Loads url as a bitmap with Glide. On success the bitmap goes to saveImage, which closes the
     * progress bar after writing. A load failure closes it here and shows the failure toast.
     */
    public static void saveImageToAlbum(final BaseActivity baseActivity, String url) {
        baseActivity.startProgressBar(R.string.saving);
        Glide.with(baseActivity)
                .load(url)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource,
                                                GlideAnimation<? super Bitmap> glideAnimation) {
                        saveImage(baseActivity, resource);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        baseActivity.closeProgressBar();
                        ToastUtils.showToast(baseActivity, R.string.save_image_fail_tip);
                    }
                });
    }

    /**
     * Writes the bitmap to the gallery in the background and reports the result with a toast. A
     * file that was not written, or any exception from the write, counts as failure.
     */
    private static void saveImage(final BaseActivity baseActivity, Bitmap bitmap) {
        new AsyncTask<Bitmap, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Bitmap... params) {
                try {
                    // Success means saveBitmapToGallery returned non-null. The write runs in
                    // doInBackground, off the main thread.
                    return ImageFileUtils.saveBitmapToGallery(params[0], baseActivity) != null;
                } catch (Exception e) {
                    LogUtils.error("e==" + e);
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                // onPostExecute runs on the main thread, so the progress bar and toast can be
                // touched here.
                baseActivity.closeProgressBar();
                if (aBoolean) {
                    ToastUtils.showToast(baseActivity, R.string.save_image_success_tip);
                } else {
                    ToastUtils.showToast(baseActivity, R.string.save_image_fail_tip);
                }
            }
        }.execute(new Bitmap[]{bitmap});
    }

    /**
     * 保存图片到文件
     *
     * @param imageView
     */
    public static void saveImageToAlbum(final BaseActivity baseActivity, SubsamplingScaleImageView imageView) {
        // Uses what the view currently draws rather than reloading from a URL. A null drawing
        // cache fails at once, without starting a background task.
        baseActivity.startProgressBar(R.string.saving);
        // The drawing cache has to be enabled for getDrawingCache to build a bitmap.
        imageView.setDrawingCacheEnabled(true);
        Bitmap bitmap = imageView.getDrawingCache();
        if (bitmap != null) {
            saveImage(baseActivity, bitmap);
        } else {
            baseActivity.closeProgressBar();
            ToastUtils.showToast(baseActivity, R.string.save_image_fail_tip);
        }
    }

    /**
     * Loads url as a bitmap, then in the background builds a chat message for forwardOther, sends
     * it and adds it to the local chat. The toast reports sent or failed; a load failure reports
     * failure without trying to send.
     */
    public static void forwardImage(final BaseActivity baseActivity, final String forwardOther, String url) {
        baseActivity.startProgressBar(R.string.forword);
        Glide.with(baseActivity)
                .load(url)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource,
                                                GlideAnimation<? super Bitmap> glideAnimation) {
                        new AsyncTask<Bitmap, Void, Boolean>() {
                            @Override
                            protected Boolean doInBackground(Bitmap... params) {
                                try {
                                    // New managers are created on each call inside the background
                                    // task. The sender is the current user, loaded from the Db4o
                                    // session's userManager.
                                    MsgManager msgManager = new MsgManager();
                                    SendMsgManager sendMsgManager = new SendMsgManager();
                                    ChatManager chatManager = new ChatManager();
                                    Msg msg;
                                    if (url.toLowerCase().startsWith("http")) {
                                        msg = msgManager.buildImageFileMsgFromBitmap(url, params[0],
                                                Db4oManager.getSession().userManager.loadMe(), forwardOther);
                                    } else {
                                        msg = msgManager.buildMsgFromSendImage(params[0],
                                                Db4oManager.getSession().userManager.loadMe(), forwardOther);
                                    }
                                    // The message is sent first and then added to the chat. An
                                    // exception from building, sending or adding returns false,
                                    // which gives the failure toast.
                                    sendMsgManager.sendMsg(msg);
                                    chatManager.addNewMsg(msg);
                                    return true;
                                } catch (Exception e) {
                                    return false;
                                }
                            }

                            @Override
                            protected void onPostExecute(Boolean aBoolean) {
                                baseActivity.closeProgressBar();
                                if (aBoolean) {
                                    ToastUtils.showToast(baseActivity, R.string.common_sent);
                                } else {
                                    ToastUtils.showToast(baseActivity, R.string.common_fail);
                                }
                            }
                        }.execute(new Bitmap[]{resource});
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        baseActivity.closeProgressBar();
                        // This toast uses the application instance rather than the activity.
                        ToastUtils.showToast(MyApp.instance, R.string.common_fail);
                        super.onLoadFailed(e, errorDrawable);
                    }
                });
    }

    /**
     * Favoriting works on the URL alone, with the current user from the Db4o session. No bitmap is
     * loaded and no progress bar is shown.
     */
    public static void favoriteImage(BaseActivity baseActivity, String url) {
        FavoriteManager favoriteManager = new FavoriteManager();
        favoriteManager.favoriteImageUrl(baseActivity, url, Db4oManager.getSession().userManager.loadMe());
    }

    /**
     * A blank url shows nothing. A non-blank Userid selects the common_image_mine_menu items,
     * otherwise common_image_context_menu is used. Both share the same listener, so the same item
     * position triggers the same action in either menu. setCancelable(true) lets the back key
     * dismiss the dialog.
     */
    public static void showMenu(final BaseActivity baseActivity, final String url, final String Userid, PortRemovePost postPortRemove) {
        if (StringUtils.isBlank(url)) {
            return;
        }
        if (!StringUtils.isBlank(Userid)) {
            AlertDialog menuDialog = new AlertDialog.Builder(baseActivity)
                    .setItems(R.array.common_image_mine_menu, new ImageOperationClickListener(baseActivity, url, postPortRemove))
                    .create();
            menuDialog.setCancelable(true);
            menuDialog.show();
        } else {
            AlertDialog menuDialog = new AlertDialog.Builder(baseActivity)
                    .setItems(R.array.common_image_context_menu, new ImageOperationClickListener(baseActivity, url, postPortRemove))
                    .create();
            menuDialog.setCancelable(true);
            menuDialog.show();
        }


    }

    /**
     * Holds the activity, URL and removal callback given when the menu was shown, and turns the
     * tapped item's index into an action.
     */
    public static class ImageOperationClickListener implements DialogInterface.OnClickListener {
        private BaseActivity mBaseActivity;
        private String mUrl;
        private PortRemovePost portRemovePost;

        public ImageOperationClickListener(BaseActivity baseActivity, String url, PortRemovePost postPortRemove) {
            mBaseActivity = baseActivity;
            mUrl = url;
            this.portRemovePost = postPortRemove;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // An index outside 0 to 3 matches no case and does nothing.
            switch (which) {
                //转发
                case 0:
                    // Forwarding here only opens the recent-chat picker with request code 106. Any
                    // send happens in the activity's handling of that result.
                    Intent intent = new Intent(mBaseActivity, ChooseRecentChatActivity.class);
                    mBaseActivity.startActivityForResult(intent, 106);
                    break;
                //收藏
                case 1:
                    favoriteImage(mBaseActivity, mUrl);
                    break;
                //保存
                case 2:
                    // Saving from the menu loads the image again by URL through Glide.
                    saveImageToAlbum(mBaseActivity, mUrl);
                    break;
                //删除
                case 3:
                    // Removal is left entirely to the callback passed to showMenu.
                    portRemovePost.setPortRemovePost();
                    break;
            }
        }
    }
}
