/*
 * Favorites are stored as copies of messages under chat id "-2" through MsgManager, and loadAllMsg
 * reads them back from that chat. The static helpers derive each favorite's id: a "favorite_"
 * prefix on the message id, optionally with a metadata index, or a hash of a news, plain or image
 * URL. Image favorites are fetched with Glide, turned into a message on a background task and
 * announced by a local REFRESH broadcast.
 */
package com.gardelia.qiaoliantong.bll.entitymanager;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.gardelia.qiaoliantong.AppConfig;
import com.gardelia.qiaoliantong.MyApp;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.core.MsgDao;
import com.gardelia.qiaoliantong.entity.Msg;
import com.gardelia.qiaoliantong.entity.MsgMetadata;
import com.gardelia.qiaoliantong.entity.NewsMsgSerializeData;
import com.gardelia.qiaoliantong.entity.User;
import com.gardelia.qiaoliantong.glide.ImageUrlHelper;
import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;
import com.gardelia.qiaoliantong.ui.meeting.activity.ActivitiesDetailsActivity;
import com.gardelia.qiaoliantong.utils.LogUtils;
import com.gardelia.qiaoliantong.utils.StringUtils;
import com.gardelia.qiaoliantong.utils.ToastUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteManager {

    /**
     * Values for the "action_type" extra of the refresh broadcast; only the add value is sent
     * here.
     */
    public static final int ACTION_TYPE_ADD_FAVORITE = 1;
    public static final int ACTION_TYPE_DELETE_FAVORITE = 0;
    /**
     * Static so the static id helpers can parse message data; the instance methods share it.
     */
    private static MsgManager mMsgManager = new MsgManager();
    private MsgDao mMsgDao = new MsgDao();

    /**
     * Already-prefixed ids come back unchanged, so a favorite copy keeps its id: "123" gives
     * "favorite_123", and "favorite_123" stays as is.
     */
    public static String getFavoriteId(Msg msg) {
        if (msg.getId().startsWith("favorite_")) {
            return msg.getId();
        }
        return String.format("favorite_%s", msg.getId());
    }

    /**
     * Index -1 means the whole message; index 2 of message "abc" gives "favorite_2_abc", so each
     * item of one message can be favorited separately.
     */
    public static String getFavoriteId(Msg msg, int metadataIndex) {
        if (metadataIndex == -1) {
            return getFavoriteId(msg);
        }

        if (msg.getId().startsWith("favorite_")) {
            return msg.getId();
        }

        return String.format("favorite_%d_%s", metadataIndex, msg.getId());
    }

    public static String getFavoriteNewsMsgId(Msg msg, int metadataIndex) {
        String result = "";
        List<NewsMsgSerializeData> newsMsgSerializeDatas = mMsgManager.parseNewsMsgSerializeData(msg);
        String url = "";
        if (newsMsgSerializeDatas != null && newsMsgSerializeDatas.size() > 0) {
            if (metadataIndex == -1) {
                url = newsMsgSerializeDatas.get(0).getUrl();
            } else {
                url = newsMsgSerializeDatas.get(metadataIndex).getUrl();
            }

            if (!url.startsWith("http://")) {
                url = AppConfig.baseUrl + url;
            }

            result = String.format("favorite_news_%d", url.hashCode());
        }

        return result;
    }


    /**
     * Blank URLs give null instead of an id.
     */
    public static String getFavoriteId(String url) {
        if (StringUtils.isBlank(url)) {
            return null;
        }
        return String.format("favorite_url_%d", url.hashCode());
    }

    /**
     * Only the prefix is removed, so an indexed id "favorite_2_abc" gives "2_abc".
     */
    public static String getMsgId(Msg favoriteMsg) {
        if (favoriteMsg.getId().startsWith("favorite_")) {
            return favoriteMsg.getId().substring("favorite_".length());
        }
        return favoriteMsg.getId();
    }

    /**
     * Same prefixing and format as the message-based overload, so one URL yields the same id
     * either way.
     */
    public static String getFavoriteNewsMsgId(String url) {
        if (!url.startsWith("http://")) {
            url = AppConfig.baseUrl + url;
        }
        return String.format("favorite_news_%d", url.hashCode());
    }

    /**
     * Hashes the URL as resolved by ImageUrlHelper rather than the raw string.
     */
    public static String getFavoriteImageFileMsgId(String url) {
        return String.format("favorite_image_%d", ImageUrlHelper.resolveUrl(url).hashCode());
    }


    /**
     * Copies the message into chat "-2" with its sender kept, then swaps in the favorite id.
     */
    public Msg buildFavoriteMsgFromMsg(Msg msg, int metadataIndex) {

        Msg newMsg = mMsgManager.buildMsgFromOldMsg(msg, metadataIndex, msg.getFromUser(), "-2", false);
        newMsg.setId(getFavoriteId(msg, metadataIndex));
        return newMsg;
    }

    /**
     * Like buildFavoriteMsgFromMsg but keyed by the news URL hash, so the same news link favorited
     * from different messages maps to one id.
     */
    public Msg buildFavoriteNewsMsgFromMsg(Msg msg, int metadataIndex) {
        Msg newMsg = mMsgManager.buildMsgFromOldMsg(msg, metadataIndex, msg.getFromUser(), "-2", false);
        newMsg.setId(getFavoriteNewsMsgId(msg, metadataIndex));
        return newMsg;
    }

    public List<Msg> loadAllMsg() {
        return mMsgDao.findMessagesByChat("-2");
    }

    public Msg addMsg(Msg msg) {
        return mMsgManager.createOrUpdate(msg);
    }

    public void removeMsg(Msg msg) {
        mMsgManager.delete(msg);
    }

    public Msg loadMsgById(String msgId) {
        return mMsgDao.findById(msgId);
    }


    public void favoriteMsg(Msg msg, int metadataIndex) {
        // The id includes the metadata index, so each item of the same message gets its own
        // favorite; it is taken before -1 becomes 0, so a whole-message favorite keeps its id.
        String id = FavoriteManager.getFavoriteId(msg, metadataIndex);
        // For type 7 a whole-message request copies item 0. Type 8 messages still sending or
        // failed are refused with a toast, and nothing is saved.
        if (msg.getType() == 7) {
            if (metadataIndex == -1) {
                metadataIndex = 0;
            }
        } else if (msg.getType() == 8) {
            if (msg.getStatus() == Msg.STATUS_SEND_SENDING || msg.getStatus() == Msg.STATUS_SEND_ERROR) {
                String hint = msg.getIsImageFile() ? MyApp.context.getString(R.string.please_upload_pictures_first) : MyApp.context.getString(R.string.please_upload_files);
                ToastUtils.showToast(MyApp.context, hint);
                return;
            }
        }

        Msg newMsg = mMsgManager.buildMsgFromOldMsg(msg, metadataIndex, msg.getFromUser(), "-2", false);
        newMsg.setId(id);

        // policyfaq 链接缺少 code 参数时补上当前用户 id，并以链接的哈希作为 id
        if (newMsg.getMetadata() != null && newMsg.getMetadata()[0] != null) {
            MsgMetadata metadata = newMsg.getMetadata()[0];
            if (metadata.getType() == 10) {
                try {
                    // A malformed payload, or one without "url", throws JSONException, which is
                    // printed and leaves the favorite id unchanged.
                    JSONObject o = new JSONObject(metadata.getTxt());
                    String url = o.getString("url");
                    if (url != null && url.startsWith(AppConfig.baseUrl + "/api/policyfaq")) {
                        Uri uri = Uri.parse(url);
                        String code = uri.getQueryParameter("code");
                        if (StringUtils.isBlank(code)) {
                            // The code value is the current user's id as decimal text,
                            // Base64-encoded.
                            uri = uri.buildUpon().appendQueryParameter("code", new String(Base64.encode(String.valueOf(Db4oManager.getSession().userManager.getMeUid()).getBytes(), Base64.DEFAULT))).build();
                            url = uri.toString();
                        }

                        // This id has no "favorite_" prefix and hashes the URL including any added
                        // code.
                        newMsg.setId("" + url.hashCode());

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        mMsgManager.createOrUpdate(newMsg);
        ToastUtils.showToast(MyApp.context, R.string.collected);

    }

    public void favoriteMsg(Msg msg) {
        favoriteMsg(msg, -1);
    }

    /**
     * Does nothing without a user; the message type is 9 when called from
     * ActivitiesDetailsActivity and 7 otherwise.
     */
    public void favoriteNewsUrl(final BaseActivity baseActivity, User user, String url, NewsMsgSerializeData newsMsgSerializeData) {

        if (user == null) {
            return;
        }

        int type = 7;
        if (baseActivity instanceof ActivitiesDetailsActivity) {
            type = 9;
        }

        Msg newsMsg = mMsgManager.buildFavoriteMsgFromNews(url, type, newsMsgSerializeData, user, "-2");
        addMsg(newsMsg);
        ToastUtils.showToast(baseActivity, R.string.collected);
    }

    public void favoriteImageUrl(final BaseActivity baseActivity, final String url, final User fromUser) {
        final String id = getFavoriteImageFileMsgId(url);
        LogUtils.debug("fav " + url);

        if (StringUtils.isBlank(id)) {
            LogUtils.debug("bad favorite");
            return;
        }

        // An image already favorited is not downloaded again: its ct is set to now and it is saved
        // again.
        Msg alreadySavedMsg = new MsgManager().loadFirst(id);
        if (alreadySavedMsg != null) {
            alreadySavedMsg.setCt(System.currentTimeMillis());
            mMsgManager.createOrUpdate(alreadySavedMsg);
            ToastUtils.showToast(MyApp.context, R.string.collected);
            return;
        }

        // The progress bar is closed in both outcomes: after the background task, or on a failed
        // load.
        baseActivity.startProgressBar(R.string.wait_for_moment);
        Glide.with(baseActivity).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                // Building the image message runs off the main thread; any Throwable there is
                // logged and turned into null, which shows the failure toast.
                new AsyncTask<Bitmap, Void, Msg>() {

                    @Override
                    protected Msg doInBackground(Bitmap... params) {

                        Bitmap bitmap = params[0];
                        try {

                            Msg msg = mMsgManager.buildImageFileMsgFromBitmap(url, bitmap, fromUser, "-2");
                            // Same id as the lookup above, so the next favorite of this URL finds
                            // this record.
                            msg.setId(getFavoriteImageFileMsgId(url));

                            mMsgManager.createOrUpdate(msg);
                            return msg;

                        } catch (Throwable e) {
                            LogUtils.error(e.getMessage(), e);
                            return null;
                        }
                    }

                    @Override
                    protected void onPostExecute(Msg msg) {
                        super.onPostExecute(msg);
                        baseActivity.closeProgressBar();
                        if (msg == null) {
                            ToastUtils.showToast(MyApp.context, R.string.common_fail);

                        } else {
                            ToastUtils.showToast(MyApp.context, R.string.collected);

                            // Receivers registered for this REFRESH action get the new id and
                            // ACTION_TYPE_ADD_FAVORITE.
                            Intent intent = new Intent("android.intent.action.REFRESH");
                            intent.putExtra("id", msg.getId());
                            intent.putExtra("action_type", ACTION_TYPE_ADD_FAVORITE);
                            LocalBroadcastManager.getInstance(baseActivity).sendBroadcast(intent);
                        }
                    }
                }.execute(resource);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                ToastUtils.showToast(MyApp.context, R.string.common_fail);
                baseActivity.closeProgressBar();
            }


        });
    }
}
