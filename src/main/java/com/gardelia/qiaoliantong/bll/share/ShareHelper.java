/*
 * Sends an IShareable to a social platform through the Umeng share SDK. share first resolves the
 * cover in downloadCover, which either loads it as a bitmap through Glide or passes the URL on
 * directly. Its callback then calls doShare, which pulls the platform's values and dispatches to
 * one of the per-platform senders. Each sender turns the cover into a UMImage, preferring the
 * bitmap, then the URL, then a bundled default icon. All sends report through one shared listener
 * that shows a success or failure toast.
 */
package com.gardelia.qiaoliantong.bll.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.gardelia.qiaoliantong.MyApp;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.glide.ImageUrlHelper;
import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;
import com.gardelia.qiaoliantong.utils.DensityUtils;
import com.gardelia.qiaoliantong.utils.NetworkUtils;
import com.gardelia.qiaoliantong.utils.StringUtils;
import com.gardelia.qiaoliantong.utils.ToastUtils;
import com.gardelia.qiaoliantong.utils.ValidationUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 分享帮助类，处理所有分享的平台
 */
public class ShareHelper {

    /**
     * Shared by every share call; start and cancel events are ignored, so only a finished or
     * failed share shows a toast.
     */
    private static UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtils.showToast(MyApp.instance, R.string.send_to_friend_success);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtils.showToast(MyApp.instance, R.string.send_to_friend_failed);
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };


    /**
     * Returns before the share happens when a cover is being loaded; doShare runs later from the
     * Glide callback, or at once when no download is needed.
     */
    public static void share(final Activity activity, final IShareable shareable, final SHARE_MEDIA media) {
        downloadCover(activity, shareable, media, new DownloadFinishCallback() {
            @Override
            public void finish(Bitmap cover, String coverUrl) {
                doShare(activity, shareable, media, cover, coverUrl);
            }
        });
    }

    /**
     * Only the five platforms in downloadCover's check reach here, because the callback is not
     * invoked for any other media. Sina is sent only when makeShareSinaText is non-null, and its
     * text is built twice: once for the check and once for the send.
     */
    private static void doShare(Activity activity, IShareable shareable, SHARE_MEDIA media, Bitmap cover, String coverUrl) {
        switch (media) {
            case WEIXIN:
                shareUrlToWeinxinFriend(activity, shareable.makeShareTitle(), shareable.makeShareDesc(), shareable.makeShareUrl(), cover, coverUrl);
                break;
            // The friend-circle sender takes no description and uses the title in its place.
            case WEIXIN_CIRCLE:
                shareUrlToWeinxinFriendCircle(activity, shareable.makeShareTitle(), shareable.makeShareUrl(), cover, coverUrl);
                break;
            case QQ:
                shareUrlToQQFriend(activity, shareable.makeShareTitle(), shareable.makeShareDesc(), shareable.makeShareUrl(), cover, coverUrl);
                break;
            case QZONE:
                shareUrlToQZone(activity, shareable.makeShareTitle(), shareable.makeShareDesc(), shareable.makeShareUrl(), cover, coverUrl);
                break;
            case SINA:
                if (shareable.makeShareSinaText() != null) {
                    shareTextToSina(activity, shareable.makeShareSinaText(), cover, coverUrl);
                }
                break;
            case SMS:
                break;
        }
    }

    public static void shareUrlToWeinxinFriend(Context context, String title, String desc, String url, Bitmap cover, String coverUrl) {
        // The context must be a BaseActivity, otherwise the cast throws ClassCastException.
        ShareAction shareAction = new ShareAction((BaseActivity) context);
        shareAction.setPlatform(SHARE_MEDIA.WEIXIN);
        shareAction.setCallback(umShareListener);
        // A missing description falls back to the link itself.
        desc = desc == null ? url : desc;
        UMImage umImage;
        // Thumbnail order is the downloaded bitmap, else the cover URL, else the bundled default
        // icon; for example, a null bitmap with a blank URL gives the default icon.
        if (cover == null) {
            if (StringUtils.isBlank(coverUrl)) {
                umImage = new UMImage(context, R.drawable.share_default_icon);
            } else {
                umImage = new UMImage(context, coverUrl);
            }
        } else {
            umImage = new UMImage(context, cover);
        }
        UMWeb web = new UMWeb(url);
        web.setTitle(title);//标题
        web.setThumb(umImage);  //缩略图
        web.setDescription(desc);//描述
        shareAction.withMedia(web);
        shareAction.share();
    }

    public static void shareUrlToWeinxinFriendCircle(Context context, String title, String url, Bitmap cover, String coverUrl) {
        ShareAction shareAction = new ShareAction((BaseActivity) context);
        shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
        shareAction.setCallback(umShareListener);

        UMImage umImage;
        if (cover == null) {
            if (StringUtils.isBlank(coverUrl)) {
                umImage = new UMImage(context, R.drawable.share_default_icon);
            } else {
                umImage = new UMImage(context, coverUrl);
            }
        } else {
            umImage = new UMImage(context, cover);
        }
        shareAction.withMedia(umImage);

        UMWeb web = new UMWeb(url);
        web.setTitle(title);//标题
        web.setThumb(umImage);  //缩略图
        // The circle card has no separate description, so the title is reused.
        web.setDescription(title);//描述
        shareAction.withMedia(web);
        shareAction.share();
    }

    public static void shareUrlToQQFriend(Context context, String title, String desc, String url, Bitmap cover, String coverUrl) {
        ShareAction shareAction = new ShareAction((BaseActivity) context);
        shareAction.setPlatform(SHARE_MEDIA.QQ);
        shareAction.setCallback(umShareListener);
        // As for WeChat friends, a null description is replaced by the link.
        desc = desc == null ? url : desc;

        UMImage umImage;
        if (cover == null) {
            if (StringUtils.isBlank(coverUrl)) {
                umImage = new UMImage(context, R.drawable.share_default_icon);
            } else {
                umImage = new UMImage(context, coverUrl);
            }
        } else {
            umImage = new UMImage(context, cover);
        }

        UMWeb web = new UMWeb(url);
        web.setTitle(title);//标题
        web.setThumb(umImage);  //缩略图
        web.setDescription(desc);//描述
        shareAction.withMedia(web);
        shareAction.share();
    }

    public static void shareUrlToQZone(Context context, String title, String desc, String url, Bitmap cover, String coverUrl) {
        ShareAction shareAction = new ShareAction((BaseActivity) context);
        shareAction.setPlatform(SHARE_MEDIA.QZONE);
        shareAction.setCallback(umShareListener);
        desc = desc == null ? url : desc;

        UMImage umImage;
        if (cover == null) {
            if (StringUtils.isBlank(coverUrl)) {
                umImage = new UMImage(context, R.drawable.share_default_icon);
            } else {
                umImage = new UMImage(context, coverUrl);
            }
        } else {
            umImage = new UMImage(context, cover);
        }

        UMWeb web = new UMWeb(url);
        web.setTitle(title);//标题
        web.setThumb(umImage);  //缩略图
        web.setDescription(desc);//描述
        shareAction.withMedia(web);
        shareAction.share();
    }

    public static void shareTextToSina(Context context, String text, Bitmap cover, String coverUrl) {
        ShareAction shareAction = new ShareAction((BaseActivity) context);
        // Sina gets plain text with an optional image rather than a web card, so the link has to
        // be inside the text already.
        shareAction.setPlatform(SHARE_MEDIA.SINA).withText(text);
        shareAction.setCallback(umShareListener);

        UMImage umImage = null;
        // When a URL is given but the network is unavailable, no image is built and the text goes
        // out alone; downloadCover relies on this for Sina load failures while offline.
        if (ValidationUtils.isEmptyObject(cover)) {
            if (StringUtils.isBlank(coverUrl)) {
                umImage = new UMImage(context, R.drawable.share_default_icon);
            } else {
                if (NetworkUtils.isNetworkAvailable()) {
                    umImage = new UMImage(context, coverUrl);
                }
            }
        } else {
            umImage = new UMImage(context, cover);
        }
        // Media is attached only when an image was produced.
        if (!ValidationUtils.isEmptyObject(umImage)) {
            shareAction.withMedia(umImage);
        }
        shareAction.share();
    }


    /**
     * Receives the cover outcome: a bitmap when loading succeeded, otherwise null plus the URL to
     * use, where an empty URL makes the senders fall back to the default icon.
     */
    private interface DownloadFinishCallback {
        void finish(Bitmap cover, String coverUrl);
    }

    private static void downloadCover(final Activity activity, final IShareable shareable, final SHARE_MEDIA media, final DownloadFinishCallback downloadFinish) {
        // Sina may carry its own cover, which through the BaseShareImpl fallback is the general
        // cover unless it was set.
        final String coverUrl = media == SHARE_MEDIA.SINA ? shareable.makeShareSinaCover() : shareable.makeShareCover();
        // Other media, including SMS, fall through without any callback, so nothing is sent for
        // them.
        if (media == SHARE_MEDIA.WEIXIN || media == SHARE_MEDIA.WEIXIN_CIRCLE || media == SHARE_MEDIA.QQ || media == SHARE_MEDIA.QZONE || media == SHARE_MEDIA.SINA) {
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).startProgressBar(R.string.wait_for_moment);
            }
            // A bitmap is loaded only when the payload asks for it and a cover URL exists;
            // otherwise the URL goes straight to the sender.
            if (shareable.forceDownloadShareCover() &&
                    !StringUtils.isBlank(coverUrl)) {
                // 封面按 50x50 加载为位图
                Glide.with(activity)
                        .load(ImageUrlHelper.resolveUrl(coverUrl))
                        .asBitmap()
                        .into(new SimpleTarget<Bitmap>(DensityUtils.dpToPx(MyApp.instance, 50f), DensityUtils.dpToPx(MyApp.instance, 50f)) {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                // The bitmap is passed on together with its URL; the senders use
                                // the bitmap first.
                                downloadFinish.finish(resource, coverUrl);
                            }

                            // On failure the bitmap is null, and which URL is passed on depends on
                            // the platform and the network.
                            @Override
                            public void onLoadFailed(Exception exception, Drawable errorDrawable) {
                                super.onLoadFailed(exception, errorDrawable);
                                String imageUrl = coverUrl;
                                // For Sina while online, the URL becomes empty, so shareTextToSina
                                // attaches the default icon. For Sina while offline, the URL is
                                // kept, and shareTextToSina finds no network and sends the text
                                // alone.
                                if (media == SHARE_MEDIA.SINA) {
                                    if (NetworkUtils.isNetworkAvailable()) {
                                        imageUrl = "";
                                    } else {
                                        imageUrl = coverUrl; // 新浪 发文字加链接
                                    }
                                } else {
                                    // Other platforms drop the URL, so the sender uses the default
                                    // icon instead of the URL that just failed.
                                    imageUrl = "";
                                }
                                downloadFinish.finish(null, imageUrl);
                                // Clears the Glide target after the failed load, once the callback
                                // has run.
                                Glide.clear(this);
                            }
                        });
            } else {
                // No download is needed, so the bitmap is null and the sender works from the URL
                // or the default icon.
                downloadFinish.finish(null, coverUrl);
            }
        }
    }
}
