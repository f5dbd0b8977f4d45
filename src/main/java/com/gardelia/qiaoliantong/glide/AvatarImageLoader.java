/*
 * Builds Glide requests for single avatars, composite group avatars, string paths and resource
 * ids, and loads them into ImageViews. The request* methods take a RequestManager; the
 * ForActivity, ForFragment and Context wrappers get one through Glide.with, so each load is tied
 * to that owner's lifecycle. The load* methods either load a placeholder resource directly when
 * the URL is blank, or wrap the URL in ImageUrlHelper, for which GlideConfiguration registers a
 * loader. The chat-icon methods choose between one member's avatar and a GroupAvatarModel built
 * from the whole chat.
 */
package com.gardelia.qiaoliantong.glide;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.bll.entitymanager.ChatManager;
import com.gardelia.qiaoliantong.entity.Chat;
import com.gardelia.qiaoliantong.entity.FileMsgSerializeData;
import com.gardelia.qiaoliantong.utils.LogUtils;
import com.gardelia.qiaoliantong.utils.StringUtils;

public class AvatarImageLoader {
    /**
     * avatarSize acts only as a selector here: 0 picks the info_heard_default placeholder and any
     * other value picks info_item_default. A non-zero placeholder then replaces either choice, so
     * requestAvatar(m, R.drawable.x, 5) ends with x as its placeholder.
     */
    public static DrawableRequestBuilder<ImageUrlHelper> requestAvatar(RequestManager requestManager, int placeholder, int avatarSize) {
        DrawableRequestBuilder<ImageUrlHelper> request;
        if (avatarSize == 0) {
            request = requestManager.from(ImageUrlHelper.class)
                    .placeholder(R.drawable.info_heard_default)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
        } else {
            request = requestManager.from(ImageUrlHelper.class)
                    .placeholder(R.drawable.info_item_default)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
        }
        // The builder changes in place, so the returned value of placeholder() is not needed; 0
        // means keep the placeholder already set.
        if (placeholder != 0) {
            request.placeholder(placeholder);
        }
        return request;
    }

    /**
     * Unlike requestAvatar, this sets no placeholder when 0 is passed, so the view shows nothing
     * until the image arrives.
     */
    public static DrawableRequestBuilder<ImageUrlHelper> requestImage(RequestManager requestManager, int placeholder) {
        DrawableRequestBuilder<ImageUrlHelper> request = requestManager.from(ImageUrlHelper.class)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        if (placeholder != 0) {
            request.placeholder(placeholder);
        }
        return request;
    }

    public static DrawableRequestBuilder<GroupAvatarModel> requestGroupAvatar(RequestManager requestManager) {
        return requestManager.from(GroupAvatarModel.class);
    }

    /**
     * Raw string and resource-id requests skip ImageUrlHelper, so ImageUrlHelper's URL resolution
     * does not apply to them.
     */
    public static DrawableTypeRequest<String> requestString(RequestManager requestManager) {
        return requestManager.fromString();
    }

    public static DrawableRequestBuilder<Integer> requestInteger(RequestManager requestManager) {
        return requestManager.fromResource();
    }

    public static DrawableRequestBuilder<ImageUrlHelper> avatarRequestForActivity(Activity activity, int placeholder) {
        return requestImage(Glide.with(activity), placeholder);
    }

    public static DrawableRequestBuilder<ImageUrlHelper> avatarRequestForFragment(Fragment fragment, int placeholder) {
        return requestImage(Glide.with(fragment), placeholder);
    }

    public static DrawableRequestBuilder<GroupAvatarModel> groupAvatarRequest(Context context) {
        return requestGroupAvatar(Glide.with(context));
    }

    public static DrawableRequestBuilder<GroupAvatarModel> groupAvatarRequestForFragment(Fragment fragment) {
        return requestGroupAvatar(Glide.with(fragment));
    }

    public static DrawableRequestBuilder<ImageUrlHelper> avatarRequestForContext(Context context, int placeholder) {
        return requestImage(Glide.with(context), placeholder);
    }

    public static DrawableRequestBuilder<ImageUrlHelper> avatarRequestForActivityDefault(Activity activity) {
        return requestImage(Glide.with(activity), 0);
    }

    public static DrawableRequestBuilder<ImageUrlHelper> avatarRequestDefault(Context context) {
        return requestImage(Glide.with(context), 0);
    }

    public static DrawableRequestBuilder<ImageUrlHelper> avatarRequestWithSize(Context context, int avatarSize) {
        return requestAvatar(Glide.with(context), 0, avatarSize);
    }

    public static DrawableTypeRequest<String> stringRequest(Context context) {
        return requestString(Glide.with(context));
    }

    public static DrawableRequestBuilder<Integer> integerRequestForActivity(Activity activity) {
        return requestInteger(Glide.with(activity));
    }

    public static DrawableRequestBuilder<Integer> integerRequestForFragment(Fragment fragment) {
        return requestInteger(Glide.with(fragment));
    }

    public static DrawableRequestBuilder<Integer> integerRequest(Context context) {
        return requestInteger(Glide.with(context));
    }

    /**
     * The fourth argument is loaded as a resource id when the URL is blank; the fifth, despite its
     * name, is passed on as the placeholder resource for the URL request.
     */
    public static void loadAvatar(Context context, ImageView imageView, String avatarUrl, int placeholder, int avatarSize) {
        // A null or blank URL never reaches ImageUrlHelper; the placeholder resource itself is
        // shown as the final image.
        if (StringUtils.isBlank(avatarUrl)) {
            integerRequest(context)
                    .load(Integer.valueOf(placeholder))
                    .dontAnimate().into(imageView);
        } else {
            avatarRequestForContext(context, avatarSize)
                    .load(new ImageUrlHelper(avatarUrl))
                    .dontAnimate()
                    .into(imageView);
        }
    }

    public static void loadAvatarForActivity(Activity activity, ImageView imageView, String avatarUrl, int placeholder, int avatarSize) {
        if (StringUtils.isBlank(avatarUrl)) {
            integerRequestForActivity(activity)
                    .load(Integer.valueOf(placeholder))
                    .dontAnimate().into(imageView);
        } else {
            avatarRequestForActivity(activity, avatarSize)
                    .load(new ImageUrlHelper(avatarUrl))
                    .dontAnimate()
                    .into(imageView);
        }
    }

    public static void loadAvatarForFragment(Fragment fragment, ImageView imageView, String avatarUrl, int placeholder, int avatarSize) {
        if (StringUtils.isBlank(avatarUrl)) {
            integerRequestForFragment(fragment)
                    .load(Integer.valueOf(placeholder))
                    .dontAnimate().into(imageView);
        } else {
            avatarRequestForFragment(fragment, avatarSize)
                    .load(new ImageUrlHelper(avatarUrl))
                    .dontAnimate()
                    .into(imageView);
        }
    }

    /**
     * Passes user_icon_default in both slots, so that icon serves both as the blank-URL image and
     * as the placeholder while a real URL loads.
     */
    public static void loadDefaultAvatar(Context context, ImageView imageView, String avatarUrl) {
        loadAvatar(context, imageView, avatarUrl, R.drawable.user_icon_default, R.drawable.user_icon_default);
    }

    public static void loadDefaultAvatarForActivity(Activity activity, ImageView imageView, String avatarUrl) {
        loadAvatarForActivity(activity, imageView, avatarUrl, R.drawable.user_icon_default, R.drawable.user_icon_default);
    }

    public static void loadDefaultAvatarForFragment(Fragment fragment, ImageView imageView, String avatarUrl) {
        loadAvatarForFragment(fragment, imageView, avatarUrl, R.drawable.user_icon_default, R.drawable.user_icon_default);
    }

    /**
     * The 2 goes to ImageUrlHelper as its width-size argument, and oa_default_icon is shown as the
     * placeholder.
     */
    public static void loadOaIcon(Context context, ImageView imageView, String url) {
        loadImageWithSize(context, imageView, url, R.drawable.oa_default_icon, 2);
    }


    public static void loadOaIconForFragment(Fragment fragment, ImageView imageView, String url) {
        loadImageWithSizeForFragment(fragment, imageView, url, R.drawable.oa_default_icon, 2);
    }

    public static void loadFriendCircle(Context context, ImageView imageView, String url) {
        loadPlaceholderImage(context, imageView, R.drawable.friend_circle_placeholder, url);
    }

    /**
     * imageSize is a drawable resource id, not a dimension: loadFriendCircle passes
     * friend_circle_placeholder here, and loadImageWithSize uses it as the placeholder.
     */
    public static void loadPlaceholderImage(Context context, ImageView imageView, int imageSize, String url) {
        loadImageWithSize(context, imageView, url, imageSize, 2);
    }

    /**
     * Same path as the OA icon, but it passes 1 as the width-size argument and info_item_default
     * as the placeholder.
     */
    public static void loadInfoItem(Context context, ImageView imageView, String url) {
        loadImageWithSize(context, imageView, url, R.drawable.info_item_default, 1);
    }


    /**
     * Loads as a Bitmap with every variant cached on disk; unlike loadAvatar, a blank URL is not
     * special-cased and still goes to ImageUrlHelper.
     */
    public static void loadImageWithSize(Context context, ImageView imageView, String url, int imageSize, int widthSize) {
        Glide.with(context)
                .load(new ImageUrlHelper(url, widthSize))
                .asBitmap()
                .placeholder(imageSize)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .into(imageView);
    }


    /**
     * Fragment twin of loadImageWithSize, so the load follows the fragment's lifecycle rather than
     * a Context's.
     */
    private static void loadImageWithSizeForFragment(Fragment fragment, ImageView imageView, String url, int imageSize, int widthSize) {
        Glide.with(fragment)
                .load(new ImageUrlHelper(url, widthSize))
                .asBitmap()
                .placeholder(imageSize)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .into(imageView);
    }


    /**
     * For a one-to-one chat the avatar comes from getMember()[1], so the member array must hold at
     * least two entries. A chat whose id equals "90000" takes the OA icon path; any other
     * one-to-one chat gets the default avatar path.
     */
    public static void loadChatIcon(Context context, ImageView imageIcon, Chat chat) {
        if (!ChatManager.isGroupChat(chat)) {
            if ("90000".equals(chat.getId())) {
                AvatarImageLoader.loadOaIcon(context, imageIcon,
                        chat.getMember()[1].getIcon());
            } else {
                AvatarImageLoader.loadDefaultAvatar(context, imageIcon,
                        chat.getMember()[1].getIcon());
            }
        } else {
            // Group chats are drawn from a GroupAvatarModel, which GlideConfiguration registers
            // its own loader for.
            GroupAvatarModel group = GroupAvatarModel.fromChat(chat);
            AvatarImageLoader.groupAvatarRequest(context)
                    .load(group)
                    .dontAnimate().into(imageIcon);
        }
    }

    /**
     * Two overlapping views are used: exactly one is made visible and only that one receives a
     * load.
     */
    public static void loadChatIconSwitch(Context context, ImageView imageIcon, ImageView groupIcon, Chat chat) {
        if (!ChatManager.isGroupChat(chat)) {
            groupIcon.setVisibility(View.GONE);
            imageIcon.setVisibility(View.VISIBLE);
            if ("90000".equals(chat.getId())) {
                AvatarImageLoader.loadOaIcon(context, imageIcon,
                        chat.getMember()[1].getIcon());
            } else {
                AvatarImageLoader.loadDefaultAvatar(context, imageIcon,
                        chat.getMember()[1].getIcon());
            }
        } else {
            groupIcon.setVisibility(View.VISIBLE);
            imageIcon.setVisibility(View.GONE);
            GroupAvatarModel group = GroupAvatarModel.fromChat(chat);
            AvatarImageLoader.groupAvatarRequest(context)
                    .load(group)
                    .dontAnimate().into(groupIcon);
        }
    }

    public static void loadChatIconSwitchForFragment(Fragment fragment,
                                                     ImageView imageIcon,
                                                     ImageView groupIcon,
                                                     Chat chat) {
        if (!ChatManager.isGroupChat(chat)) {

            // INVISIBLE, not the GONE used by loadChatIconSwitch, so the hidden view keeps its
            // layout space inside the fragment.
            groupIcon.setVisibility(View.INVISIBLE);
            imageIcon.setVisibility(View.VISIBLE);

            if ("90000".equals(chat.getId())) {
                AvatarImageLoader.loadOaIconForFragment(fragment, imageIcon,
                        chat.getMember()[1].getIcon());
            } else {
                AvatarImageLoader.loadDefaultAvatarForFragment(fragment, imageIcon,
                        chat.getMember()[1].getIcon());
            }
        } else {
            groupIcon.setVisibility(View.VISIBLE);
            imageIcon.setVisibility(View.INVISIBLE);
            GroupAvatarModel group = GroupAvatarModel.fromChat(chat);
            AvatarImageLoader.groupAvatarRequestForFragment(fragment)
                    .load(group)
                    .dontAnimate().into(groupIcon);
        }
    }

    /**
     * width and height are passed to override(), so the image is decoded at that size and
     * centre-cropped to fill it.
     */
    public static void loadLocalImage(Context context, ImageView view, int width, int height, FileMsgSerializeData fileMsgSerializeData) {
        // A null descriptor is logged and nothing is loaded, so the view keeps whatever it showed
        // before.
        if (fileMsgSerializeData == null) {
            LogUtils.warn("bad image file");
            return;
        }
        // Source priority is DPath, then localPath, then chooseFile; if all three are null,
        // resPath stays null and is passed to Glide as it is.
        String resPath = null;
        if (fileMsgSerializeData.getDPath() != null) {
            resPath = fileMsgSerializeData.getDPath();
        } else if (fileMsgSerializeData.getLocalPath() != null) {
            resPath = fileMsgSerializeData.getLocalPath();
        } else if (fileMsgSerializeData.getChooseFile() != null) {
            resPath = fileMsgSerializeData.getChooseFile();
        }
        Glide.with(context)
                .load(resPath)
                .centerCrop()
                .override(width, height)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .into(view);
    }
}
