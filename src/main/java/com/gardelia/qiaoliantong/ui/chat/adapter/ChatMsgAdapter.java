/*
 * Renders one conversation's messages in a RecyclerView. Each row's layout is chosen from the
 * message's type and sender and filled from the message's serialized payload, and taps and
 * long-presses become actions such as playback, viewing, forwarding, favoriting, resending and
 * deletion. getItemViewType reduces each Msg to a code from 1 to 17, and onCreateViewHolder turns
 * that code into one of the inner holder classes. Every holder's bind then runs a chain of
 * bindSectionTime overrides, which record the position and time header first and then fill the
 * content through the adapter's bind helpers. Most listeners are attached once per holder and find
 * the current message through boundPosition, while deleteMsg shares the inherited items list and
 * must update the stored Chat's last message before it removes the entry and any time section left
 * empty. The context is cast to BaseActivity or ChatActivity on several paths, so it has to be
 * such an activity.
 */
package com.gardelia.qiaoliantong.ui.chat.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gardelia.qiaoliantong.AppConfig;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.bll.entitymanager.ChatManager;
import com.gardelia.qiaoliantong.bll.entitymanager.FavoriteManager;
import com.gardelia.qiaoliantong.bll.entitymanager.ImageOperationManager;
import com.gardelia.qiaoliantong.bll.entitymanager.MessageAlertManager;
import com.gardelia.qiaoliantong.bll.entitymanager.MsgManager;
import com.gardelia.qiaoliantong.bll.entitymanager.SendMsgManager;
import com.gardelia.qiaoliantong.bll.entitymanager.UploadMsgFileManager;
import com.gardelia.qiaoliantong.bll.entitymanager.UserManager;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.emoji.EmojiTextUtils;
import com.gardelia.qiaoliantong.entity.CardMsgSerializeData;
import com.gardelia.qiaoliantong.entity.Chat;
import com.gardelia.qiaoliantong.entity.FileMsgSerializeData;
import com.gardelia.qiaoliantong.entity.ImageMsgSerializeData;
import com.gardelia.qiaoliantong.entity.Msg;
import com.gardelia.qiaoliantong.entity.MsgMetadata;
import com.gardelia.qiaoliantong.entity.NewsMsgSerializeData;
import com.gardelia.qiaoliantong.entity.User;
import com.gardelia.qiaoliantong.entity.VoiceMsgSerializeData;
import com.gardelia.qiaoliantong.glide.AvatarImageLoader;
import com.gardelia.qiaoliantong.glide.ImageUrlHelper;
import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;
import com.gardelia.qiaoliantong.ui.base.adapter.FilterableRecyclerAdapter;
import com.gardelia.qiaoliantong.ui.chat.activity.ChatActivity;
import com.gardelia.qiaoliantong.ui.chat.activity.ChatImageViewActivity;
import com.gardelia.qiaoliantong.ui.chat.activity.ChooseRecentChatActivity;
import com.gardelia.qiaoliantong.ui.chat.activity.FilePreviewActivity;
import com.gardelia.qiaoliantong.ui.chat.activity.ImageFileViewerActivity;
import com.gardelia.qiaoliantong.ui.common.activity.GeneralWebActivity;
import com.gardelia.qiaoliantong.ui.friend.activity.UserProfileActivity;
import com.gardelia.qiaoliantong.ui.oa.activity.OaUserProfileActivity;
import com.gardelia.qiaoliantong.ui.org.activity.OrganizationHomeActivity;
import com.gardelia.qiaoliantong.utils.DateUtils;
import com.gardelia.qiaoliantong.utils.DensityUtils;
import com.gardelia.qiaoliantong.utils.FileTypeUtils;
import com.gardelia.qiaoliantong.utils.FileUtils;
import com.gardelia.qiaoliantong.utils.LinkUtils;
import com.gardelia.qiaoliantong.utils.LogUtils;
import com.gardelia.qiaoliantong.utils.StringUtils;
import com.gardelia.qiaoliantong.utils.ToastUtils;
import com.gardelia.qiaoliantong.utils.ValidationUtils;
import com.gardelia.qiaoliantong.utils.ViewFinder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ChatMsgAdapter extends FilterableRecyclerAdapter<Msg> {

    /**
     * Used for resources, dialogs, image loading and starting activities. Menu actions, profiles
     * and previews cast it to BaseActivity, and forwarding casts it to ChatActivity, so any other
     * kind of Context fails with a ClassCastException on those paths.
     */
    private Context context;

    /**
     * Optional. It is read at press time, so it can be set after rows exist; while it is null, a
     * long press on a group member's avatar is consumed and does nothing.
     */
    private UserLongClickListener userLongClickListener;

    /**
     * Maximum width for text bubbles: screen width minus 142dp, computed once in the constructor.
     * On a 1080 px wide screen where 142dp is 426 px, the limit is 654 px. It is applied to text
     * views when their listeners are installed, not on every bind.
     */
    private int contentMaxWidth;
    /**
     * Only changes how type 7 messages from other users are shown: true gives code 12 (the
     * multi-article row), false gives code 10. Own type 7 messages get code 11 either way.
     */
    private boolean readReceiptEnabled;

    /**
     * Each manager is created fresh per adapter in the constructor and is used for parsing
     * payloads, loading users and chats, sending, favoriting and deleting.
     */
    private MsgManager msgManager;
    private UserManager userManager;
    private SendMsgManager sendMsgManager;
    private FavoriteManager favoriteManager;
    private ChatManager chatManager;
    /**
     * Receives play requests from playVoice with the file path, the row's play icon, the side of
     * the message and whether it was already read before the tap.
     */
    ChatActivity.VoicePlayCallback chatActivityCallback;

    /**
     * contentMaxWidth is taken from the screen width at construction, so a later change in screen
     * width is not reflected until a new adapter is made.
     */
    public ChatMsgAdapter(Context context, ChatActivity.VoicePlayCallback callback) {
        this.context = context;
        msgManager = new MsgManager();
        userManager = new UserManager();
        sendMsgManager = new SendMsgManager();
        favoriteManager = new FavoriteManager();
        chatManager = new ChatManager();
        contentMaxWidth = DensityUtils.getScreenWidth(context) - DensityUtils.dpToPx(context, 142);
        chatActivityCallback = callback;
    }

    /**
     * Affects getItemViewType only; rows already created keep their holder until RecyclerView asks
     * for their type again.
     */
    public void setReadReceiptEnabled(boolean isReadReceiptEnabled) {
        readReceiptEnabled = isReadReceiptEnabled;
    }

    /**
     * The avatar long-press that calls this listener is installed only on rows whose chat was a
     * group chat at the moment the holder set up its listeners.
     */
    public void setUserLongClickListener(UserLongClickListener listener) {
        userLongClickListener = listener;
    }

    /**
     * Turns each code from getItemViewType into a holder, so the two methods must stay in step.
     * Codes 4 and 5 are image messages, 16 and 17 are image-type file messages, 12 is the
     * multi-article row and 13 is the office row. Any code outside 1 to 17 throws
     * IllegalArgumentException.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        BaseViewHolder baseViewHolder;
        switch (i) {
            case 1:
                baseViewHolder = new SystemMsgViewHolder(viewGroup);
                break;
            case 2:
                baseViewHolder = new FromTextViewHolder(viewGroup);
                break;
            case 3:
                baseViewHolder = new ToTextViewHolder(viewGroup);
                break;
            case 4:
                baseViewHolder = new FromImageViewHolder(viewGroup);
                break;
            case 5:
                baseViewHolder = new ToPhotoViewHolder(viewGroup);
                break;
            case 6:
                baseViewHolder = new FromVoiceViewHolder(viewGroup);
                break;
            case 7:
                baseViewHolder = new ToVoiceViewHolder(viewGroup);
                break;
            case 8:
                baseViewHolder = new FromNameCardViewHolder(viewGroup);
                break;
            case 9:
                baseViewHolder = new ToNameCardViewHolder(viewGroup);
                break;
            case 10:
                baseViewHolder = new FromNewsViewHolder(viewGroup);
                break;
            case 11:
                baseViewHolder = new ToNewsViewHolder(viewGroup);
                break;
            case 12:
                baseViewHolder = new OaNewsViewHolder(viewGroup);
                break;
            case 13:
                baseViewHolder = new OaOfficeViewHolder(viewGroup);
                break;
            case 14:
                baseViewHolder = new FromFileViewHolder(viewGroup);
                break;
            case 15:
                baseViewHolder = new ToFileViewHolder(viewGroup);
                break;
            case 16:
                baseViewHolder = new FromPhotoViewHolder(viewGroup);
                break;
            case 17:
                baseViewHolder = new ToImageFileViewHolder(viewGroup);
                break;
            default:
                throw new IllegalArgumentException("not support this view type " + i);
        }
        return baseViewHolder;
    }

    /**
     * Maps a message to a row code. Sender id 90000 is tested first and overrides every type,
     * including the system type 4, giving the office row 13. Otherwise type 4 gives 1, and types
     * 1, 2, 3, 5, 7 and 8 each give an other/own pair; any other type falls back to the text codes
     * 2 and 3. For example, a type 8 message flagged as an image file and sent by the current user
     * gives 17.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType = 0;
        Msg msg = getItem(position);
        // Time-section entries never count as own messages. For every other entry the sender is
        // dereferenced here, so a non-section message must carry a sender.
        boolean isMe = (msg.getIsTimeSection() ? false : (msg.getFromUser().getId() == Db4oManager.getSession().userManager.getMeUid()));
        User user = msg.getFromUser();
        if (user != null && user.getId() == 90000) {
            viewType = 13;
        } else if (msg.getType() != 4) {
            if (msg.getType() == 1) {
                viewType = isMe ? 3 : 2;
            } else if (msg.getType() == 2) {
                viewType = isMe ? 5 : 4;
            } else if (msg.getType() == 3) {
                viewType = isMe ? 7 : 6;
            } else if (msg.getType() == 5) {
                viewType = isMe ? 9 : 8;
            } else if (msg.getType() == 7) {
                if (isMe) {
                    viewType = 11;
                } else {
                    viewType = readReceiptEnabled ? 12 : 10;
                }
            } else if (msg.getType() == 8) {
                // Image-type files get the image-sized rows 16 and 17 instead of the file-card
                // rows 14 and 15.
                if (msg.getIsImageFile()) {
                    viewType = isMe ? 17 : 16;
                } else {
                    viewType = isMe ? 15 : 14;
                }
            } else {
                viewType = isMe ? 3 : 2;
            }
        } else {
            viewType = 1;
        }

        return viewType;
    }

    /**
     * Ignores its argument and looks only at the list: true when it holds a single entry, or two
     * entries of which the first is a time section. updateChatLastMsg reads true as "no earlier
     * message remains once the last one goes".
     */
    private boolean isSingleMsgOrSection(Msg msg) {
        if(items.size() == 1) {
            return true;
        }

        if(items.size() == 2 && items.get(0).getIsTimeSection()) {
            return true;
        }

        return false;
    }

    /**
     * Assumes currMsg is the last entry and returns the message just before it, stepping over a
     * time section directly above it. For example, with [S, A, S, B] and B current, the size is 4
     * and entry 2 is a section, so A at index 1 is returned. Small lists with no earlier message
     * return currMsg itself.
     */
    private Msg findPrevMsg(Msg currMsg) {
        int size = items.size();

        if(size == 1 && !currMsg.getIsTimeSection()) {
            return currMsg;
        }

        if(size == 2 && items.get(size - 2).getIsTimeSection()) {
            return currMsg;
        }

        if(size > 2 && items.get(size - 2).getIsTimeSection()) {
            return items.get(size - 3);
        }

        return items.get(size - 2);
    }

    /**
     * Keeps the stored Chat's last-message summary correct when the newest entry is deleted, so it
     * must run while msg is still in the list. It acts only when msg is the very same object as
     * the last entry. With no earlier message left, lastMsg is cleared and lastReceiveTime keeps
     * its old value; otherwise both take the earlier message and its ct. The list must be
     * non-empty and a Chat must exist for the message's chat id, since neither is checked.
     */
    public void updateChatLastMsg(Msg msg) {
        if(msg == items.get(items.size() - 1)) {
            Msg lastPrevMsg = null;
            if(!isSingleMsgOrSection(msg)) {
                lastPrevMsg = findPrevMsg(msg);
            }

            Chat chat = chatManager.loadFirst(msg.getChatId());
            if(lastPrevMsg == null) {
                chat.setLastMsg(null);
            } else {
                chat.setLastMsg(lastPrevMsg);
                chat.setLastReceiveTime(lastPrevMsg.getCt());
            }
            chatManager.update(chat);
        }
    }

    /**
     * Removes msg and keeps the time sections around it consistent. A section directly above msg
     * is dropped when only another section or the end of the list would follow it. If a message
     * follows, the section stays and takes that message's ct, so its label matches the row now
     * under it. For example, [S(10:00), A, B(10:03)] minus A leaves [S(10:03), B]. At index 0 only
     * msg itself is removed, and when msg is absent nothing changes.
     */
    private void removeMsgAndSection(Msg msg) {
        int prevPosition = items.indexOf(msg);

        if(prevPosition != 0 && prevPosition != -1) {
            Msg beforeMsg = items.get(prevPosition - 1);
            if (items.size() - 1 == prevPosition) {
                // Removal is by object, here and for msg below, so dropping the section first does
                // not shift which entry is removed next.
                if(beforeMsg.getIsTimeSection())
                    items.remove(beforeMsg);
            } else {
                Msg afterMsg = items.get(prevPosition + 1);
                if(afterMsg.getIsTimeSection()) {
                    if(beforeMsg.getIsTimeSection())
                        items.remove(beforeMsg);
                } else {
                    if(beforeMsg.getIsTimeSection())
                        beforeMsg.setCt(afterMsg.getCt());
                }
            }
        }

        // Runs in every case, after any section clean-up above.
        items.remove(msg);
    }

    /**
     * Searches by identity, not equals. The order matters: updateChatLastMsg needs msg still at
     * the list tail, removal and notifyDataSetChanged update the screen, and only then is the
     * message deleted from storage. A message not found in the list is left in storage untouched.
     */
    public void deleteMsg(Msg msg) {
        for (Msg chatMsg : items) {
            if (chatMsg == msg) {
                updateChatLastMsg(msg);
                removeMsgAndSection(msg);
                notifyDataSetChanged();
                msgManager.delete(msg);
                // Stops the loop at once, because the list it iterates was just changed.
                break;
            }
        }
    }

    /**
     * Finds the unread voice message that follows the one at prevVoiceMsgPath. The list is walked
     * in order; once a type 3 entry with that path has been seen, the first later type 3 message
     * from another user that is still unread is returned with its adapter index. Null means the
     * path was not found or nothing qualifies after it. For example, [V1(path p), T, V2(unread,
     * from another user)] with p returns index 2.
     */
    public ChatActivity.VoiceMsgRef findUnreadVoiceMsg(String prevVoiceMsgPath) {
        boolean findPrevVoice = false;

        for (int i = 0; i < items.size(); i++) {
            Msg msg = items.get(i);

            if(msg.getIsTimeSection())
                continue;

            // Parsed for every non-section message, but read only when the message is type 3.
            VoiceMsgSerializeData data = msgManager.parseVoiceMsgSerializeData(msg);
            if (findPrevVoice && msg.getFromUser().getId() != Db4oManager.getSession().userManager.getMeUid()) {
                if (msg.getType() == 3 && !msg.getIsRead()) {
                    return new ChatActivity.VoiceMsgRef(i, data.getPath(), msg);
                }
            }
            // Set after the return test in the same pass, so the matched message itself is never
            // returned.
            if (msg.getType() == 3 && data.getPath().equals(prevVoiceMsgPath)) {
                findPrevVoice = true;
            }
        }

        return null;
    }

    /**
     * Own avatars are made unclickable, which also disables the profile listener that outgoing
     * rows install. Other users' avatars stay clickable.
     */
    private void bindUserIcon(Msg msg, ImageView iconView) {
        User user = msg.getFromUser();
        if (user.getId() == Db4oManager.getSession().userManager.getMeUid()) {
            iconView.setClickable(false);
        } else {
            iconView.setClickable(true);
        }

        AvatarImageLoader.loadDefaultAvatar(context, iconView, user.getIcon());
    }

    /**
     * Sets the raw text, then re-renders the same text with emoji, and only then makes links in it
     * clickable.
     */
    private void bindTextMsg(Msg msg, TextView textView) {
        textView.setText(msg.getSerializeData());
        EmojiTextUtils.setEmojiText(textView, msg.getSerializeData());
        LinkUtils.makeLinksClickable(textView);
    }

    /**
     * Sizes the bubble for an image-type file message. The longer side becomes 200dp and the
     * shorter side follows the aspect ratio, unless the payload flags the image as wide or long,
     * which pins the short side at 52dp. A square image takes the portrait branch. For example,
     * with 200dp as 600 px, 1200x800 gives 600x400 and 600x1200 gives 300x600. A zero dimension
     * makes the short side 0, because division by zero yields infinity or NaN and both cast to 0
     * here; the layout takes that 0, but the loader falls back to 200dp.
     */
    private void bindFileImage(Msg msg, View contentRoot, ImageView imageView){
        ViewGroup.LayoutParams lp = contentRoot.getLayoutParams();
        FileMsgSerializeData data = msgManager.parseFileMsgSerializeData(msg);

        int maxPixel = DensityUtils.dpToPx(context, 200);
        int minPixel = DensityUtils.dpToPx(context, 52);
        float scale = 0;
        int actualWidth = 0;
        int actualHeight = 0;

        int fileWidth = data.getWidth();
        int fileHeight = data.getHeight();

        if (fileWidth > fileHeight) {
            actualWidth = maxPixel;
            if (data.isWideImage())
                actualHeight = minPixel;
            else {
                scale = fileWidth * 1.0f / fileHeight * 1.0f;
                actualHeight = (int) (maxPixel * 1.0F / scale);
            }
        } else {
            actualHeight = maxPixel;
            if (data.isLongImage())
                actualWidth = minPixel;
            else {
                scale = fileWidth * 1.0f / fileHeight * 1.0f;
                actualWidth = (int) (maxPixel * 1.0f * scale);
            }
        }

        lp.width = actualWidth;
        lp.height = actualHeight;
        contentRoot.setLayoutParams(lp);
        // The whole payload goes to the loader, which picks the source; sizes of 0 are replaced by
        // 200dp for decoding.
        AvatarImageLoader.loadLocalImage(context, imageView, actualWidth == 0 ? maxPixel : actualWidth, actualHeight == 0 ? maxPixel : actualHeight, data);
        imageView.setVisibility(View.VISIBLE);
    }

    /**
     * Applies the same sizing rule as bindFileImage to the width and height in an image message's
     * payload, then loads the image from the payload's path.
     */
    private void bindImageMsg(Msg msg, View contentRoot, ImageView imageView) {
        ViewGroup.LayoutParams lp = contentRoot.getLayoutParams();
        ImageMsgSerializeData data = msgManager.parseImageMsgSerializeData(msg);

        int maxPixel = DensityUtils.dpToPx(context, 200);
        int minPixel = DensityUtils.dpToPx(context, 52);
        float scale = 0;
        int actualWidth = 0;
        int actualHeight = 0;

        if (data.getWidth() > data.getHeight()) {
            actualWidth = maxPixel;
            if (data.isWideImage())
                actualHeight = minPixel;
            else {
                scale = data.getWidth() * 1.0f / data.getHeight() * 1.0f;
                actualHeight = (int) (maxPixel * 1.0F / scale);
            }
        } else {
            actualHeight = maxPixel;
            if (data.isLongImage())
                actualWidth = minPixel;
            else {
                scale = data.getWidth() * 1.0f / data.getHeight() * 1.0f;
                actualWidth = (int) (maxPixel * 1.0f * scale);
            }
        }

        lp.width = actualWidth;
        lp.height = actualHeight;
        contentRoot.setLayoutParams(lp);
        // centerCrop fills the computed box, override decodes at that size, dontAnimate shows the
        // result without a transition, and DiskCacheStrategy.ALL caches both the source and the
        // resized result.
        Glide.with(context)
                .load(data.getPath()).centerCrop()
                .override(actualWidth == 0 ? maxPixel: actualWidth, actualHeight == 0 ? maxPixel : actualHeight)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
        imageView.setVisibility(View.VISIBLE);
    }

    /**
     * The holder is cast according to isMe, so callers must pass a ToVoiceViewHolder when isMe is
     * true and a FromVoiceViewHolder otherwise. Only incoming messages show the unread dot.
     */
    private void bindVoiceMsg(Msg msg, BaseViewHolder viewHolder, boolean isMe) {
        TextView durationView;
        ImageView playTipView;

        if (isMe) {
            ToVoiceViewHolder toVoiceViewHolder = (ToVoiceViewHolder) viewHolder;
            durationView = toVoiceViewHolder.durationView;
            playTipView = toVoiceViewHolder.playTipIcon;
        } else {
            FromVoiceViewHolder fromVoiceViewHolder = (FromVoiceViewHolder) viewHolder;
            durationView = fromVoiceViewHolder.durationView;
            playTipView = fromVoiceViewHolder.playTipIcon;
            fromVoiceViewHolder.unreadIcon.setVisibility(msg.getIsRead() ? View.GONE : View.VISIBLE);
        }

        VoiceMsgSerializeData data = msgManager.parseVoiceMsgSerializeData(msg);
        // The play-tip padding grows with duration and is applied on the left for own messages and
        // on the right for others. With 130dp as 390 px and 25dp as 75 px, a duration of 30 gives
        // 195 + 75 = 270 px of padding.
        int paddingWidth = calcVoiceWidth(data.getDuration()) + DensityUtils.dpToPx(context, 25);
        if(isMe) {
            playTipView.setPadding(paddingWidth, 0, 0, 0);
        } else {
            playTipView.setPadding(0, 0, paddingWidth, 0);
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playTipView.getLayoutParams();
        // The width is the padding plus 30dp, less 30 raw pixels (not dp) when the duration is
        // above 55. With 30dp as 90 px, a duration of 30 gives 360 px and a duration of 60 gives
        // 390 + 75 + 90 - 30 = 525 px.
        if(data.getDuration() > 55){
            layoutParams.width = paddingWidth + DensityUtils.dpToPx(context, 30) - 30;
        }else{
            layoutParams.width = paddingWidth + DensityUtils.dpToPx(context, 30);
        }

        // Shows the duration number followed by the localized suffix resource.
        durationView.setText(data.getDuration() + context.getResources().getString(R.string.voice_duration_suffix));
    }

    /**
     * Linear in duration, with 60 mapping to the full 130dp. Nothing clamps the result, so longer
     * durations exceed 130dp. For example, a duration of 15 with 130dp as 390 px gives 97 px (97.5
     * truncated).
     */
    private int calcVoiceWidth(int duration) {
        int maxVoiceWidth = DensityUtils.dpToPx(context, 130);
        return (int) (maxVoiceWidth * 1.0f * ((duration * 1.0f) / 60));
    }

    /**
     * Shows only the first article. If there is none, the method returns before touching any view,
     * so a recycled row keeps whatever the previous bind left.
     */
    private void bindNewsMsg(Msg msg, TextView titleView, ImageView imageView, TextView contentView) {
        NewsMsgSerializeData data = msgManager.parseFirstNews(msg);
        if (data == null)
            return;

        // An empty title hides the view and clears its text; otherwise HTML is stripped before
        // display.
        if (StringUtils.isEmpty(data.getTitle())) {
            titleView.setVisibility(View.GONE);
            titleView.setText(null);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(StringUtils.stripHtml(data.getTitle()));
        }

        // Picks the cover loader. Articles whose URL starts with the app's base URL plus
        // /api/policyfaq get a placeholder-backed loader with the share icon, home-page items get
        // the OA icon loader, and all others get the friend-circle loader. The URL test runs
        // first, so it takes precedence over isNewHome.
        if(!StringUtils.isEmpty(data.getUrl()) && data.getUrl().startsWith(AppConfig.baseUrl + "/api/policyfaq")){
            AvatarImageLoader.loadPlaceholderImage(context, imageView, R.drawable.share_default_icon, data.getCoverUrl());
        }else if (data.isNewHome()) {
            AvatarImageLoader.loadOaIcon(context, imageView, data.getCoverUrl());
        } else {
            AvatarImageLoader.loadFriendCircle(context, imageView, data.getCoverUrl());
        }

        contentView.setText(StringUtils.stripHtml(data.getTxt()));
    }

    /**
     * The card's uid is looked up locally, so a stored user's current icon and display name are
     * shown instead of those carried in the card.
     */
    private void bindCardMsg(Msg msg, ImageView iconView, TextView nameView) {
        CardMsgSerializeData data = msgManager.parseCardMsgSerializeData(msg);
        User user = userManager.loadFirst(data.getUid());
        if (user == null) {
            // A user that is not stored is shown with the name and icon the card carries.
            AvatarImageLoader.loadDefaultAvatar(context, iconView, data.getIcon());
            nameView.setText(data.getName());
            return;
        }
        AvatarImageLoader.loadDefaultAvatar(context, iconView, user.getIcon());
        nameView.setText(Db4oManager.getSession().userManager.getUserShowName(user));
    }

    /**
     * msgView and imgMsgView are alternatives. File type 5 hides the file card, shows the image
     * container and loads the download URL through ImageUrlHelper; any other type shows the card
     * with name, formatted size and a type icon. Types 1, 2, 3, 4 and 6 map to fixed icons, and
     * any other type is resolved from the file name. Callers pass contentRoot as msgView, so for
     * type 5 the file bubble and its preview click are hidden.
     */
    private void bindFileMsg(Msg msg, View msgView, View imgMsgView, ImageView imageView, ImageView fileIcon,
                             TextView fileNameView, TextView sizeView) {
        FileMsgSerializeData data = msgManager.parseFileMsgSerializeData(msg);
        if(data.getFileType() == 5) {
            msgView.setVisibility(View.GONE);
            imgMsgView.setVisibility(View.VISIBLE);
            AvatarImageLoader.avatarRequestDefault(context).load(new ImageUrlHelper(data.getFiledownload())).dontAnimate().into(imageView);
        } else {
            msgView.setVisibility(View.VISIBLE);
            imgMsgView.setVisibility(View.GONE);

            fileNameView.setText(data.getFileName());
            sizeView.setText(FileUtils.formatFileSize(data.getFileSize()));

            switch (data.getFileType()) {
                case 1:
                    fileIcon.setImageResource(R.drawable.msg_file_pdf);
                    break;

                case 2:
                    fileIcon.setImageResource(R.drawable.msg_file_word);
                    break;

                case 3:
                    fileIcon.setImageResource(R.drawable.msg_file_excel);
                    break;

                case 4:
                    fileIcon.setImageResource(R.drawable.msg_file_ppt);
                    break;

                case 6:
                    fileIcon.setImageResource(R.drawable.msg_file_txt);
                    break;

                default:
                    fileIcon.setImageResource(FileTypeUtils.getFileIconRes(data.getFileName()));
            }
        }
    }

    /**
     * Action -1 marks the whole message rather than one article.
     */
    private void showMsgMenu(final int position) {
        showMsgMenuDialog(position, -1);
    }

    /**
     * Builds the menu from sender and type. Sender 90000 gets copy and delete; text gets copy,
     * forward, favorite and delete; images get save instead of copy; video and call types get only
     * delete; every other type gets forward, favorite and delete. Type 4 shows no menu at all,
     * even from sender 90000. action is passed through to the chosen operation; the multi-article
     * row passes the pressed article's index.
     */
    private void showMsgMenuDialog(final int position, final int action) {
        String[] forwardMsg;
        Msg msg = getItem(position);

        if (msg.getFromUser() != null && msg.getFromUser().getId() == 90000) {
            forwardMsg = new String[]{context.getString(R.string.common_copy), context.getString(R.string.common_delete)};
        } else if (msg.getType() == 1) {
            forwardMsg = new String[]{context.getString(R.string.common_copy), context.getString(R.string.retweet),
                    context.getString(R.string.common_collect), context.getString(R.string.common_delete)};
        } else if (msg.getType() == 2) {
            forwardMsg = new String[]{context.getString(R.string.common_save), context.getString(R.string.retweet),
                    context.getString(R.string.common_collect), context.getString(R.string.common_delete)};
        } else if (msg.getType() == Msg.TP_VIDEO || msg.getType() == Msg.TP_VOIP || msg.getType() == Msg.TP_LANDING_PHONE) {
            forwardMsg = new String[]{context.getString(R.string.common_delete)};
        } else {
            forwardMsg = new String[]{context.getString(R.string.retweet),
                    context.getString(R.string.common_collect), context.getString(R.string.common_delete)};
        }

        if (msg.getType() == 4) {
            return;
        }

        new AlertDialog.Builder(context).setItems(forwardMsg, new MsgMenuListener(position, action, forwardMsg)).create().show();
    }

    /**
     * Dispatches on the chosen label, not its index, so each message kind can use a different
     * list. copyText holds the adapter position. favoriteMsg is captured when the dialog opens,
     * and copy, delete, forward and favorite all act on it.
     */
    private class MsgMenuListener implements DialogInterface.OnClickListener {
        int copyText;
        int action;
        String[] forwardMsg;
        Msg favoriteMsg;

        public MsgMenuListener(int position, int action, String[] items) {
            copyText = position;
            this.action = action;
            forwardMsg = items;
            favoriteMsg = getItem(copyText);
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int position) {
            // Re-read at click time and used only to choose between copy, save and forward.
            Msg msg = getItem(copyText);
            String contentString = forwardMsg[position];

            // Copy and save share a branch. Text goes to the clipboard, an image is saved to the
            // album (or a failure toast shows when parsing returns null), and any other type is
            // forwarded. For example, a type 7 message from sender 90000 offers copy, and choosing
            // it forwards the message.
            if (contentString.equals(context.getResources().getString(R.string.common_copy)) || contentString.equals(context.getResources().getString(R.string.common_save))) {
                if (msg.getType() == 1) {
                    copyMsgText();
                } else if (msg.getType() == 2) {
                    // The context is passed as the BaseActivity that performs the save, together
                    // with the image message's path.
                    ImageMsgSerializeData originSerializeData = msgManager.parseImageMsgSerializeData(msg);
                    if (originSerializeData != null) {
                        ImageOperationManager.saveImageToAlbum((BaseActivity) context, originSerializeData.getPath());
                    } else {
                        ToastUtils.showToast(context, R.string.save_image_fail_tip);
                    }
                } else {
                    forward();
                }
            } else if (contentString.equals(context.getString(R.string.retweet))) {
                forward();
            } else if (contentString.equals(context.getString(R.string.common_delete))) {
                deleteMsg();
            } else if (contentString.equals(context.getString(R.string.common_collect))) {
                favorite();
            }

            // The dialog is dismissed after every choice, including one that matches no label.
            dialogInterface.dismiss();
        }

        /**
         * Copies the raw serialized payload through the platform clipboard, with no label or
         * formatting.
         */
        private void copyMsgText() {
            ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clip.setText(favoriteMsg.getSerializeData());
        }

        private void deleteMsg() {
            ChatMsgAdapter.this.deleteMsg(favoriteMsg);
        }

        /**
         * The message and action are handed to the activity first. The recent-chat picker is then
         * started for a result with request code 106, which that activity receives.
         */
        private void forward() {
            ((ChatActivity) context).setPendingMsg(favoriteMsg, action);
            ((BaseActivity) context).startActivityForResult(new Intent(context, ChooseRecentChatActivity.class), 106);
        }

        /**
         * Favorites the message captured when the dialog opened, passing the same action value (-1
         * or an article index).
         */
        private void favorite() {
            favoriteManager.favoriteMsg(favoriteMsg, action);
        }
    }

    /**
     * Opens the image gallery around the tapped message. Up to 5 older and up to 5 newer image
     * messages of the same chat are found by st and ct, and their ids are listed older first, then
     * the tapped one, then the newer ones. index is the number of older entries, which is the
     * tapped image's place in that list; for example, 3 older and 2 newer give 6 ids and index 3.
     * The bubble's current width and height are sent along.
     */
    private void openImageViewer(final int position, View contentRoot) {
        Msg msg = getItem(position);
        long beginSt = msg.getSt();
        long beginCt = msg.getCt();
        String otherId = msg.getChatId();
        List<Msg> lastPageMsgList = msgManager.findOldImageMsgList(otherId, beginSt, beginCt, 5);
        List<Msg> nextPageMsgList = msgManager.findNewImageMsgList(otherId, beginSt, beginCt, 5);
        ArrayList<String> msgIdList = new ArrayList<>();

        for (int i = 0; i < lastPageMsgList.size(); i++) {
            msgIdList.add(lastPageMsgList.get(i).getId());
        }
        msgIdList.add(msg.getId());
        for (int i = 0; i < nextPageMsgList.size(); i++) {
            msgIdList.add(nextPageMsgList.get(i).getId());
        }

        int index = lastPageMsgList.size();
        // The window's begin is element 0 of the older list and its end is the last element of the
        // newer list; when a side is empty, the tapped message's own st and ct are used.
        long resultStartAt = (ValidationUtils.isEmptyList(lastPageMsgList)) ? beginSt : lastPageMsgList.get(0).getSt();
        long resultBeginAt = (ValidationUtils.isEmptyList(lastPageMsgList)) ? beginCt : lastPageMsgList.get(0).getCt();
        long resultEndSt = (!nextPageMsgList.isEmpty()) ? nextPageMsgList.get(nextPageMsgList.size() - 1).getSt() : beginSt;
        long resultEndAt = (!nextPageMsgList.isEmpty()) ? nextPageMsgList.get(nextPageMsgList.size() - 1).getCt() : beginCt;

        Intent intent = new Intent(context, ChatImageViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("imageIdList", msgIdList);
        bundle.putInt("index", index);
        bundle.putLong("begin_ct", resultBeginAt);
        bundle.putLong("begin_st", resultStartAt);
        bundle.putLong("end_ct", resultEndAt);
        bundle.putLong("end_st", resultEndSt);
        bundle.putInt("image_width", contentRoot.getWidth());
        bundle.putInt("image_height", contentRoot.getHeight());
        bundle.putString("other", otherId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Incoming messages are marked read and saved before playback, and their unread dot is hidden.
     * isRead is captured first, so the callback receives the state from before this tap. Own
     * messages pass a null unreadIcon, which this branch never touches. The read flag is saved
     * even when the payload has no path and nothing plays.
     */
    private void playVoice(int position, View contentRoot, View unreadIcon) {
        Msg msg = getItem(position);
        boolean isMe = msg.getFromUser().getId() == Db4oManager.getSession().userManager.getMeUid();
        // The play icon is looked up under the tapped view by the id used in the matching side's
        // layout.
        ImageView playIcon = (ImageView) (isMe ? contentRoot.findViewById(R.id.chatToVoicePlayTip) : contentRoot.findViewById(R.id.chatFromVoicePlayTip));
        boolean isRead = msg.getIsRead();

        if (!isMe) {
            unreadIcon.setVisibility(View.GONE);
            msg.setIsRead(true);
            msgManager.update(msg);
        }

        VoiceMsgSerializeData data = msgManager.parseVoiceMsgSerializeData(msg);
        String path = data.getPath();
        if (path != null && !path.isEmpty()) {
            chatActivityCallback.onVoicePlay(path, playIcon, isMe, isRead);
        }
    }

    /**
     * A card pointing at the current user, or at a user that is not stored, opens nothing. cat 1 opens the organisation-style
     * profile in mode 1, cat 0 the normal profile. Any other cat is ignored.
     */
    private void openCardProfile(final int position) {
        Msg msg = getItem(position);
        CardMsgSerializeData data = msgManager.parseCardMsgSerializeData(msg);
        User user = userManager.loadFirst(data.getUid());

        if (user == null || user.getId() == Db4oManager.getSession().userManager.getMeUid())
            return;

        if (user.getCat() == 1) {
            Intent intent = new Intent(context, OaUserProfileActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("user_id", user.getId());
            bundle.putInt("mode", 1);
            intent.putExtras(bundle);
            ((BaseActivity) context).startActivity(intent);
        } else if (user.getCat() == 0) {
            Intent intent = new Intent(context, UserProfileActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("user_id", user.getId());
            intent.putExtras(bundle);
            ((BaseActivity) context).startActivity(intent);
        }
    }

    private void openFilePreview(int position) {
        Msg msg = getItem(position);

        Intent intent = new Intent(context, FilePreviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("msgID", msg.getId());
        intent.putExtras(bundle);
        ((BaseActivity) context).startActivity(intent);
    }

    /**
     * Tries three routes in this order. Home-page items open the organization home with the oa
     * value as user_id. Normal news opens the web screen with the URL, the whole serializable
     * article and, when present, the message's raw payload as id. Anything else goes out as an
     * implicit intent with the custom VIEW_MEDIA_NEWS action and the article's nid, and
     * startActivity throws ActivityNotFoundException if nothing handles that action.
     */
    private void openNews(NewsMsgSerializeData data, Msg msg) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        if (data.isNewHome()) {
            intent.setClass(context, OrganizationHomeActivity.class);
            bundle.putInt("user_id", data.getOa());
        } else if (data.isNormalNews()) {
            intent.setClass(context, GeneralWebActivity.class);
            bundle.putString("url", data.getUrl());
            bundle.putSerializable("NewsMsgSerializeData", data);
            if (msg.getSerializeData() != null) {
                bundle.putString("id", msg.getSerializeData());
            }
        } else {
            intent.setAction("com.gardelia.qiaoliantong.VIEW_MEDIA_NEWS");
            bundle.putString("id", data.getNid());
        }
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Asks before resending. On yes the message is set to sending and handed to the send manager;
     * nothing here rebinds the row, so the spinner appears only on a later bind.
     */
    private void resendMsg(final Msg msg) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.common_resend)
                .setMessage(R.string.common_resend_tip)
                .setPositiveButton(R.string.common_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        msg.setStatus(Msg.STATUS_SEND_SENDING);
                        sendMsgManager.sendMsg(msg);
                    }
                })
                .setNegativeButton(R.string.common_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * Shared base for all rows. boundPosition is refreshed on every bind, and the listeners set once
     * in initListener read it to find the current message. A listener therefore always acts on
     * whatever item the holder was last bound to.
     */
    public abstract class BaseViewHolder extends com.gardelia.qiaoliantong.ui.base.adapter.BaseViewHolder {
        /**
         * Set by subclasses in initView. Left null, as in the system row, it means no long-press
         * menu, because initListener checks it.
         */
        View contentRoot;
        TextView timeSectionView;
        /**
         * Written by bindSectionTime on each bind and read by listeners when an event arrives.
         */
        public int boundPosition;

        public BaseViewHolder(int layoutId, ViewGroup parent) {
            super(layoutId, parent);
        }

        @Override
        public void onBindItem(Object object, int position) {
            bindSectionTime((Msg) object, position);
        }

        @Override
        public void initView() {
            timeSectionView = itemView.findViewById(R.id.msgTimeSecTv);
        }

        @Override
        public void initListener() {
            if (contentRoot != null) {
                contentRoot.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        showMsgMenu(boundPosition);
                        return true;
                    }
                });
            }
        }
        /**
         * Records the position and decides the time header. The header shows for the first entry,
         * or when this message's ct is at least five minutes (300000 ms) after the previous
         * entry's. For example, 10:00:00 followed by 10:04:59 hides it, while 10:05:00 shows it.
         * The label text is set even when the header is hidden.
         */
        public void bindSectionTime(Msg msg, int position) {
            boundPosition = position;
            if (timeSectionView != null) {
                Calendar msgTime = Calendar.getInstance();
                msgTime.setTimeInMillis(msg.getCt());

                String dateString = DateUtils.formatShortTime(msgTime);
                timeSectionView.setText(dateString);

                if(position == 0) {
                    timeSectionView.setVisibility(View.VISIBLE);
                } else {
                    Msg currMsg = getItem(position);
                    Msg prevMsg = getItem(position - 1);
                    if (currMsg.getCt() - prevMsg.getCt() >= 5 * 60 * 1000) {
                        timeSectionView.setVisibility(View.VISIBLE);
                    } else {
                        timeSectionView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Rows for messages from other users. The avatar opens the sender's profile, the sender's name
     * shows in group chats, and in group chats a long press on the avatar reports the sender.
     */
    private abstract class FromBaseViewHolder extends BaseViewHolder {
        ImageView iconView;
        TextView nameView;

        public FromBaseViewHolder(int layoutId, ViewGroup parent) {
            super(layoutId, parent);
        }

        @Override
        public void onBindItem(Object object, int position) {
            bindSectionTime((Msg) object, position);
        }

        @Override
        public void initView() {
            super.initView();
            contentRoot = ViewFinder.findView(itemView, R.id.chatFromContentRoot);
            iconView = (ImageView) ViewFinder.findView(itemView, R.id.chatFromIcon);
            nameView = (TextView) ViewFinder.findView(itemView, R.id.fromNameTv);
        }

        @Override
        public void initListener() {
            super.initListener();

            // Uses the sender at press time; bindUserIcon keeps these avatars clickable.
            iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Msg msg = getItem(boundPosition);
                    int userId = msg.getFromUser().getId();

                    Intent intent = new Intent(context, UserProfileActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("user_id", userId);
                    intent.putExtras(bundle);
                    ((BaseActivity) context).startActivity(intent);
                }
            });

            // Decided once, when listeners are installed, from the item at boundPosition at that
            // moment, not on each bind. userLongClickListener itself is read at press time.
            if (ChatManager.isGroupChat(getItem(boundPosition).getChatId())) {
                iconView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (userLongClickListener != null) {
                            userLongClickListener.onUserLongClick(getItem(boundPosition).getFromUser());
                        }
                        return true;
                    }
                });
            }
        }

        @Override
        public void bindSectionTime(Msg msg, int position) {
            super.bindSectionTime(msg, position);
            bindUserIcon(msg, iconView);

            if(ChatManager.isGroupChat(msg.getChatId())) {
                nameView.setText(Db4oManager.getSession().userManager.getUserShowName(msg.getFromUser()));
                nameView.setVisibility(View.VISIBLE);
            } else {
                nameView.setText(null);
                nameView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rows for the current user's own messages: a send-status spinner or fail icon, with a resend
     * path behind the fail icon.
     */
    private abstract class ToBaseViewHolder extends BaseViewHolder {
        ImageView iconView;
        ProgressBar sendProgress;
        ImageView failIcon;

        public ToBaseViewHolder(int layoutId, ViewGroup parent) {
            super(layoutId, parent);
        }

        @Override
        public void onBindItem(Object object, int position) {
            bindSectionTime((Msg) object, position);
        }

        @Override
        public void initView() {
            super.initView();
            contentRoot = ViewFinder.findView(itemView, R.id.chatToContentRoot);
            iconView = (ImageView) ViewFinder.findView(itemView, R.id.chatToIcon);
            sendProgress = (ProgressBar) ViewFinder.findView(itemView, R.id.sendMsgStatusProgress);
            failIcon = (ImageView) ViewFinder.findView(itemView, R.id.sendMsgFailIv);
        }

        @Override
        public void initListener() {
            super.initListener();

            // Opens the sender's profile, but bindUserIcon makes own avatars unclickable, so on
            // rows of the current user's messages this does not fire.
            iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Msg msg = getItem(boundPosition);
                    int userId = msg.getFromUser().getId();

                    Intent intent = new Intent(context, UserProfileActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("user_id", userId);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });

            // resend only while the sender may still post to this chat
            failIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Msg msg = getItem(boundPosition);
                    // Group chats check the sender's membership, and one-to-one chats check
                    // friendship for the chat id; a failed check only shows a toast.
                    if (ChatManager.isGroupChat(msg.getChatId())) {
                        if (!ChatManager.hasMember(msg.getChatId(), msg.getFromUser().getId())) {
                            ToastUtils.showToast(itemView.getContext(), R.string.is_not_group_member);
                        } else {
                            resendMsg(msg);
                        }
                    } else if (!ChatManager.isFriend(msg.getChatId())) {
                        ToastUtils.showToast(itemView.getContext(), R.string.chat_other_not_your_friend);
                    } else {
                        resendMsg(msg);
                    }
                }
            });
        }

        @Override
        public void bindSectionTime(Msg msg, int position) {
            super.bindSectionTime(msg, position);
            bindUserIcon(msg, iconView);

            // INVISIBLE keeps the fail icon's space in every state, while the spinner is removed
            // with GONE whenever the message is not sending. Statuses not listed are treated like
            // a finished send.
            switch (msg.getStatus()) {
                case Msg.STATUS_SEND_SENDING:
                    failIcon.setVisibility(View.INVISIBLE);
                    sendProgress.setVisibility(View.VISIBLE);
                    break;
                case Msg.STATUS_SEND_ERROR:
                    sendProgress.setVisibility(View.GONE);
                    failIcon.setVisibility(View.VISIBLE);
                    break;
                case Msg.STATUS_SEND_DONE:
                    sendProgress.setVisibility(View.GONE);
                    failIcon.setVisibility(View.INVISIBLE);
                    break;
                default:
                    sendProgress.setVisibility(View.GONE);
                    failIcon.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    }

    /**
     * Incoming text row. Its text view gets the width cap and its own long press, which opens the
     * same menu as the bubble.
     */
    private class FromTextViewHolder extends FromBaseViewHolder {
        TextView textView;

        public FromTextViewHolder(ViewGroup parent) {
            super(R.layout.chat_from_text_with_seciton_view, parent);
        }

        @Override
        public void initView() {
            super.initView();
            textView = (TextView) ViewFinder.findView(itemView, R.id.chatFromTv);
        }

        @Override
        public void initListener() {
            super.initListener();
            textView.setMaxWidth(contentMaxWidth);

            textView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    showMsgMenu(boundPosition);
                    return true;
                }
            });
        }

        @Override
        public void bindSectionTime(Msg msg, int position) {
            super.bindSectionTime(msg, position);
            bindTextMsg(msg, textView);
        }
    }

    /**
     * Outgoing text row, set up like the incoming one plus the send-status views from
     * ToBaseViewHolder.
     */
    private class ToTextViewHolder extends ToBaseViewHolder {
        TextView textView;

        public ToTextViewHolder(ViewGroup parent) {
            super(R.layout.chat_to_text_with_section_item, parent);
        }

        @Override
        public void onBindItem(Object object, int position) {
            bindSectionTime((Msg) object, position);
        }

        @Override
        public void initView() {
            super.initView();
            textView = (TextView) ViewFinder.findView(itemView, R.id.chatToTv);
        }

        @Override
        public void initListener() {
            super.initListener();
            textView.setMaxWidth(contentMaxWidth);

            textView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    showMsgMenu(boundPosition);
                    return true;
                }
            });
        }

        @Override
        public void bindSectionTime(Msg msg, int position) {
            super.bindSectionTime(msg, position);
            bindTextMsg(msg, textView);
        }
    }

    /**
     * Incoming image message (code 4); a tap opens the gallery around it.
     */
    private class FromImageViewHolder extends FromBaseViewHolder {
        ImageView imageView;

        public FromImageViewHolder(ViewGroup parent) {
            super(R.layout.chat_from_photo_with_section_view, parent);
        }

        @Override
        public void onBindItem(Object object, int position) {
            bindSectionTime((Msg) object, position);
        }

        @Override
        public void initView() {
            super.initView();
            imageView = (ImageView) ViewFinder.findView(itemView, R.id.chatFromIv);
        }

        @Override
        public void initListener() {
            super.initListener();
            contentRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openImageViewer(boundPosition, contentRoot);
                }
            });
        }

        @Override
        public void bindSectionTime(Msg msg, int position) {
            super.bindSectionTime(msg, position);
            bindImageMsg(msg, contentRoot, imageView);
        }
    }

    /**
     * Outgoing image message (code 5); a tap opens the gallery around it.
     */
    private class ToPhotoViewHolder extends ToBaseViewHolder {
        ImageView imageView;

        public ToPhotoViewHolder(ViewGroup parent) {
            super(R.layout.chat_to_photo_with_section_view, parent);
        }

        @Override
        public void onBindItem(Object object, int position) {
            bindSectionTime((Msg) object, position);
        }

        @Override
        public void initView() {
            super.initView();
            imageView = (ImageView) ViewFinder.findView(itemView, R.id.chatToIv);
        }

        @Override
        public void initListener() {
            super.initListener();
            contentRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openImageViewer(boundPosition, contentRoot);
                }
            });
        }

        @Override
        public void bindSectionTime(Msg msg, int position) {
            super.bindSectionTime(msg, position);
            bindImageMsg(msg, contentRoot, imageView);

            // After the common status bind, a message that is still sending shows as failed if its
            // ct is not later than MessageAlertManager.CONNECT_SERVER_CT; only newer messages keep
            // the spinner. For example, with that value at 1000, a sending message with ct 900
            // shows the fail icon and one with ct 1200 spins.
            if (msg.getStatus() == Msg.STATUS_SEND_SENDING) {
                if (MessageAlertManager.CONNECT_SERVER_CT < msg.getCt()) {
                    failIcon.setVisibility(View.INVISIBLE);
                    sendProgress.setVisibility(View.VISIBLE);
                } else {
                    failIcon.setVisibility(View.VISIBLE);
                    sendProgress.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Incoming voice row; its unread dot is handed to playVoice so a tap can hide it.
     */
    private class FromVoiceViewHolder extends FromBaseViewHolder {
        TextView durationView;
        ImageView voiceIcon;
        ImageView unreadIcon;
        ImageView playTipIcon;

        public FromVoiceViewHolder(ViewGroup parent) {
            super(R.layout.chat_from_voice_with_section_view, parent);
        }

        @Override
        public void onBindItem(Object object, int position) {
            bindSectionTime((Msg) object, position);
        }

        @Override
        public void initView() {
            super.initView();
            durationView = (TextView) ViewFinder.findView(itemView, R.id.chatFromVoiceDurationTv);
            voiceIcon = (ImageView) ViewFinder.findView(itemView, R.id.chatFromVoice);
            unreadIcon = (ImageView) ViewFinder.findView(itemView, R.id.voiceUnreadIv);
            playTipIcon = (ImageView) ViewFinder.findView(itemView, R.id.chatFromVoicePlayTip);
        }

        @Override
        public void initListener() {
            super.initListener();
            contentRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // view is the tapped contentRoot, under which playVoice looks for the play
                    // icon.
                    playVoice(boundPosition, view, unreadIcon);
                }
            });
        }

        @Override
        public void bindSectionTime(Msg msg, int position) {
            super.bindSectionTime(msg, position);
            bindVoiceMsg(msg, this, false);
        }
    }

    /**
     * Outgoing voice row. It passes null as the unread dot, because playVoice reads the dot only
     * for incoming messages.
     */
    private class ToVoiceViewHolder extends ToBaseViewHolder {
        TextView durationView;
        ImageView voiceIcon;
        ImageView playTipIcon;

        public ToVoiceViewHolder(ViewGroup parent) {
            super(R.layout.chat_to_voice_with_section_view, parent);
        }

        @Override
        public void onBindItem(Object object, int position) {
            bindSectionTime((Msg) object, position);
        }

        @Override
        public void initView() {
            super.initView();
            durationView = (TextView) ViewFinder.findView(itemView, R.id.chatToVoiceDurationTv);
            voiceIcon = (ImageView) ViewFinder.findView(itemView, R.id.chatToVoice);
            playTipIcon = (ImageView) ViewFinder.findView(itemView, R.id.chatToVoicePlayTip);
        }

        @Override
        public void initListener() {
            super.initListener();
            contentRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    playVoice(boundPosition, view, null);
                }
            });
        }

        @Override
        public void bindSectionTime(Msg msg, int position) {
            super.bindSectionTime(msg, position);
            bindVoiceMsg(msg, this, true);
        }
    }

    /**
     * Outgoing image-type file (code 17), sized like an image and opened in the gallery on tap.
     * Upload progress shows as a percentage over a mask instead of the spinner.
     */
    private class ToImageFileViewHolder extends ToBaseViewHolder {
        ImageView imageView, maskView;
        TextView progressView;

        public ToImageFileViewHolder(ViewGroup parent) {
            super(R.layout.chat_to_image_file_with_section_view, parent);
        }

        @Override
        public void onBindItem(Object object, int position) {
            bindSectionTime((Msg) object, position);
        }

        @Override
        public void initView() {
            super.initView();
            imageView = (ImageView) ViewFinder.findView(itemView, R.id.chatToIv);
            maskView = (ImageView) ViewFinder.findView(itemView, R.id.chatToMaskIv);
            progressView = (TextView) ViewFinder.findView(itemView, R.id.tvProgress);
        }

        @Override
        public void initListener() {
            super.initListener();
            contentRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openImageViewer(boundPosition, contentRoot);
                }
            });
        }

        @Override
        public void bindSectionTime(Msg msg, int position) {
            super.bindSectionTime(msg, position);
            bindFileImage(msg, contentRoot, imageView);
            // Always hidden here; the percentage overlay replaces it.
            sendProgress.setVisibility(View.GONE);

            if (msg.getStatus() == Msg.STATUS_SEND_SENDING) {
                progressView.setVisibility(View.VISIBLE);
                maskView.setVisibility(View.VISIBLE);

                // Progress is looked up by message id at bind time, so the percentage changes only
                // when the row is bound again. A missing upload record counts as a failure: the
                // overlay hides and the fail icon shows. Value 2 shows 100%, value 1 shows the
                // fraction times 100 truncated (0.456 gives 45%), and anything else shows 0%.
                UploadMsgFileManager.Status status = UploadMsgFileManager.getInstance().getMsgStatus(msg.getId());
                if (status == null) {
                    progressView.setVisibility(View.GONE);
                    maskView.setVisibility(View.GONE);
                    failIcon.setVisibility(View.VISIBLE);
                } else {
                    if (status.getValue() == 2) {
                        progressView.setText("100%");
                    } else if (status.getValue() == 1) {
                        progressView.setText(String.valueOf((int)(status.getProgress() * 100.0)) + "%");
                    } else {
                        progressView.setText("0%");
                    }
                }
            } else if (msg.getStatus() == Msg.STATUS_SEND_ERROR) {
                // Error and finished states just hide the overlay; for errors, the fail icon comes
                // from ToBaseViewHolder.
                progressView.setVisibility(View.GONE);
                maskView.setVisibility(View.GONE);
            } else {
                progressView.setVisibility(View.GONE);
                maskView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Incoming image-type file (code 16), sized by bindFileImage and opened in the gallery on tap.
     */
    private class FromPhotoViewHolder extends FromBaseViewHolder {
        ImageView imageView;

        public FromPhotoViewHolder(ViewGroup parent) {
            super(R.layout.chat_from_photo_with_section_view, parent);
        }

        @Override
        public void onBindItem(Object object, int position) {
            bindSectionTime((Msg) object, position);
        }

        @Override
        public void initView() {
            super.initView();
            imageView = (ImageView) ViewFinder.findView(itemView, R.id.chatFromIv);
        }

        @Override
        public void initListener() {
            super.initListener();
            contentRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openImageViewer(boundPosition, contentRoot);
                }
            });
        }

        @Override
        public void bindSectionTime(Msg msg, int position) {
            super.bindSectionTime(msg, position);
            bindFileImage(msg, contentRoot, imageView);
        }
    }

    /**
     * Outgoing single-article row (code 11).
     */
    private class ToNewsViewHolder extends ToBaseViewHolder {
        TextView titleView;
        ImageView coverView;
        TextView contentView;
        RelativeLayout newsContainer;

        public ToNewsViewHolder(ViewGroup parent) {
            super(R.layout.chat_to_common_news_with_section_view, parent);
        }

        @Override
        public void onBindItem(Object object, int position) {
            bindSectionTime((Msg) object, position);
        }

        @Override
        public void initView() {
            super.initView();
            newsContainer = (RelativeLayout) ViewFinder.findView(itemView, R.id.chatToNewsContainer);
            titleView = (TextView) ViewFinder.findView(itemView, R.id.chatToNewsTitleTv);
            coverView = (ImageView) ViewFinder.findView(itemView, R.id.chatToNewsCoverIv);
            contentView = (TextView) ViewFinder.findView(itemView, R.id.chatToNewsContentTv);
        }

        @Override
        public void initListener() {
            super.initListener();
            // The news container, not contentRoot, gets this long press and the tap below; the
            // long press opens the whole-message menu with action -1.
            newsContainer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    showMsgMenu(boundPosition);
                    return true;
                }
            });

            newsContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Msg msg = getItem(boundPosition);
                    // Takes article 0 after the same empty-list check that bindNewsMsg performs.
                    NewsMsgSerializeData data = msgManager.parseFirstNews(msg);
                    if (data == null)
                        return;
                    openNews(data, msg);
                }
            });
        }

        @Override
        public void bindSectionTime(Msg msg, int position) {
            super.bindSectionTime(msg, position);
            bindNewsMsg(msg, titleView, coverView, contentView);
        }
    }

    /**
     * Incoming single-article row (code 10), used when read receipts are off.
     */
    private class FromNewsViewHolder extends FromBaseViewHolder {
        TextView titleView;
        ImageView coverView;
        TextView contentView;
        RelativeLayout newsContainer;

        public FromNewsViewHolder(ViewGroup parent) {
            super(R.layout.chat_from_common_news_with_section_view, parent);
        }

        @Override
        public void onBindItem(Object object, int position) {
            bindSectionTime((Msg) object, position);
        }

        @Override
        public void initView() {
            super.initView();
            newsContainer = (RelativeLayout) ViewFinder.findView(itemView, R.id.chatFromNewsContainer);
            titleView = (TextView) ViewFinder.findView(itemView, R.id.chatFromNewsTitleTv);
            coverView = (ImageView) ViewFinder.findView(itemView, R.id.chatFromNewsCoverIv);
            contentView = (TextView) ViewFinder.findView(itemView, R.id.chatFromNewsContentTv);
        }

        @Override
        public void initListener() {
            super.initListener();
            newsContainer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    showMsgMenu(boundPosition);
                    return true;
                }
            });

            newsContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Msg msg = getItem(boundPosition);
                    NewsMsgSerializeData data = msgManager.parseFirstNews(msg);
                    if (data == null)
                        return;
                    // Logs the article's oa value before opening it.
                    LogUtils.debug("od==" + data.getOa());
                    openNews(data, msg);
                }
            });
        }

        @Override
        public void bindSectionTime(Msg msg, int position) {
            super.bindSectionTime(msg, position);
            bindNewsMsg(msg, titleView, coverView, contentView);
        }
    }

    /**
     * Multi-article row (code 12). Each bind rebuilds the article views from the message payload,
     * one per article, each tagged with its index.
     */
    private class OaNewsViewHolder extends BaseViewHolder {
        LinearLayout newsContainerLayout;

        public OaNewsViewHolder(ViewGroup parent) {
            super(R.layout.chat_oa_news_with_section_view, parent);
        }

        @Override
        public void onBindItem(Object object, int position) {
            bindSectionTime((Msg) object, position);
        }

        @Override
        public void initView() {
            super.initView();
            // The whole row is contentRoot, so a long press outside the articles opens the
            // whole-message menu.
            contentRoot = itemView;
            newsContainerLayout = (LinearLayout) ViewFinder.findView(itemView, R.id.newsContainer);
        }

        @Override
        public void initListener() {
            super.initListener();
        }

        @Override
        public void bindSectionTime(Msg msg, final int position) {
            super.bindSectionTime(msg, position);
            // Cleared first, so a recycled row does not keep the previous message's articles.
            newsContainerLayout.removeAllViews();
            List<NewsMsgSerializeData> list = msgManager.parseNewsMsgSerializeData(msg);
            for (int i = 0; i < list.size(); i++) {
                NewsMsgSerializeData data = list.get(i);
                View newsView = null;
                // A single article gets the single layout with a date. With several articles, the
                // first uses the large top layout, the rest use compact items, and the last one
                // gets the bottom background.
                if (i == 0) {
                    if (list.size() == 1) {
                        newsView = createSingleNewsView(msg, data);
                    } else {
                        newsView = createTopNewsView(data);
                    }
                } else {
                    newsView = createCommonNewsView(data);
                    if (i == list.size() - 1) { // last
                        newsView.setBackgroundResource(R.drawable.bottom_news_bg);
                    }
                }
                newsView.setTag(Integer.valueOf(i));
                newsView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The tag gives the article index; the payload is parsed again at tap time
                        // and that index is taken.
                        int index = (Integer) view.getTag();
                        // Uses the final position captured at bind time, not boundPosition.
                        Msg msg = getItem(position);
                        NewsMsgSerializeData data = msgManager.parseNewsMsgSerializeData(msg).get(index);
                        openNews(data, msg);
                    }
                });
                newsView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        int index = (Integer) view.getTag();
                        // The article index goes in as the action and is passed on to forward and
                        // favorite.
                        showMsgMenuDialog(position, index);
                        return true;
                    }
                });
                newsContainerLayout.addView(newsView);
            }
        }

        private View createSingleNewsView(Msg msg, NewsMsgSerializeData data) {
            // Inflated with no parent, so the layout root's own layout parameters are not applied;
            // the container's defaults are used when the view is added.
            View singleNewsView = LayoutInflater.from(context).inflate(R.layout.single_news_item, null);

            TextView titleView = singleNewsView.findViewById(R.id.newsTitleTv);
            TextView dateView = singleNewsView.findViewById(R.id.newsDateTv);
            ImageView newsIcon = singleNewsView.findViewById(R.id.newsImageIv);
            TextView summaryView = singleNewsView.findViewById(R.id.newsContentTv);
            ProgressBar progressBar = singleNewsView.findViewById(R.id.loadImageProgress);

            titleView.setText(data.getTitle());
            Calendar msgTime = Calendar.getInstance();
            msgTime.setTimeInMillis(msg.getCt());
            // Calendar.MONTH counts from 0, hence the +1; 5 March gives "3-5".
            dateView.setText(String.format("%1$d-%2$d", msgTime.get(Calendar.MONTH) + 1, msgTime.get(Calendar.DAY_OF_MONTH)));
            AvatarImageLoader.loadFriendCircle(context, newsIcon, data.getCoverUrl());
            summaryView.setText(StringUtils.stripHtml(data.getTxt()));

            // Hidden right away; nothing in this adapter shows it again.
            progressBar.setVisibility(View.GONE);

            return singleNewsView;
        }

        private View createTopNewsView(NewsMsgSerializeData data) {
            View topNewsView = LayoutInflater.from(context).inflate(R.layout.top_news_item, null);

            TextView titleView = topNewsView.findViewById(R.id.newsTitleTv);
            ImageView newsIcon = topNewsView.findViewById(R.id.newsImageIv);
            ProgressBar progressBar = topNewsView.findViewById(R.id.loadImageProgress);

            titleView.setText(data.getTitle());
            AvatarImageLoader.loadFriendCircle(context, newsIcon, data.getCoverUrl());
            progressBar.setVisibility(View.GONE);

            return topNewsView;
        }

        private View createCommonNewsView(NewsMsgSerializeData data) {
            View newsView = LayoutInflater.from(context).inflate(R.layout.common_news_item, null);

            TextView titleView = newsView.findViewById(R.id.newsTitleTv);
            ImageView newsIcon = newsView.findViewById(R.id.newsImageIv);
            ProgressBar progressBar = newsView.findViewById(R.id.loadImageProgress);

            titleView.setText(data.getTitle());
            // Articles without a cover hide the image view.
            if (StringUtils.isBlank(data.getCoverUrl())) {
                newsIcon.setVisibility(View.GONE);
            } else {
                AvatarImageLoader.loadFriendCircle(context, newsIcon, data.getCoverUrl());
                newsIcon.setVisibility(View.VISIBLE);
            }
            progressBar.setVisibility(View.GONE);

            return newsView;
        }
    }

    /**
     * Incoming contact card (code 8); a tap opens the card's profile through openCardProfile.
     */
    private class FromNameCardViewHolder extends FromBaseViewHolder {
        ImageView cardIcon;
        TextView cardNameView;
        View cardContainer;

        public FromNameCardViewHolder(ViewGroup parent) {
            super(R.layout.chat_from_name_card_with_section_view, parent);
        }

        @Override
        public void onBindItem(Object object, int position) {
            bindSectionTime((Msg) object, position);
        }

        @Override
        public void initView() {
            super.initView();
            cardContainer = ViewFinder.findView(itemView, R.id.chatFromVcard);
            cardIcon = (ImageView) ViewFinder.findView(itemView, R.id.vcardIv);
            cardNameView = (TextView) ViewFinder.findView(itemView, R.id.vcardName);
        }

        @Override
        public void initListener() {
            super.initListener();
            contentRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openCardProfile(boundPosition);
                }
            });
        }

        @Override
        public void bindSectionTime(Msg msg, int position) {
            super.bindSectionTime(msg, position);
            bindCardMsg(msg, cardIcon, cardNameView);
        }
    }

    /**
     * Outgoing contact card (code 9); a tap opens the card's profile through openCardProfile.
     */
    private class ToNameCardViewHolder extends ToBaseViewHolder {
        ImageView cardIcon;
        TextView cardNameView;

        public ToNameCardViewHolder(ViewGroup parent) {
            super(R.layout.chat_to_name_card_with_section_view, parent);
        }

        @Override
        public void onBindItem(Object object, int position) {
            bindSectionTime((Msg) object, position);
        }

        @Override
        public void initView() {
            super.initView();
            cardIcon = (ImageView) ViewFinder.findView(itemView, R.id.vcardIv);
            cardNameView = (TextView) ViewFinder.findView(itemView, R.id.vcardName);
        }

        @Override
        public void initListener() {
            super.initListener();
            contentRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openCardProfile(boundPosition);
                }
            });
        }

        @Override
        public void bindSectionTime(Msg msg, int position) {
            super.bindSectionTime(msg, position);
            bindCardMsg(msg, cardIcon, cardNameView);
        }
    }

    /**
     * System notice row (code 1) showing the raw payload text. contentRoot is never set, so the
     * row has no long-press menu.
     */
    private class SystemMsgViewHolder extends BaseViewHolder {
        TextView sysTextView;

        public SystemMsgViewHolder(ViewGroup parent) {
            super(R.layout.chat_system_value_with_section_view, parent);
        }

        @Override
        public void onBindItem(Object object, int position) {
            bindSectionTime((Msg) object, position);
        }

        @Override
        public void initView() {
            super.initView();
            sysTextView = itemView.findViewById(R.id.sysTextTv);
        }

        @Override
        public void initListener() {
            super.initListener();
        }

        @Override
        public void bindSectionTime(Msg msg, int position) {
            super.bindSectionTime(msg, position);
            sysTextView.setText(msg.getSerializeData());
        }
    }

    /**
     * Office messages. The title comes from the last metadata entry of type 10, if any. With none,
     * the title view is cleared. The body is the raw serialized text.
     */
    private class OaOfficeViewHolder extends BaseViewHolder {
        TextView titleView;
        TextView dateView;
        TextView contentView;

        public OaOfficeViewHolder(ViewGroup parent) {
            super(R.layout.chat_oa_office_with_section_view, parent);
        }

        @Override
        public void onBindItem(Object object, int position) {
            bindSectionTime((Msg) object, position);
        }

        @Override
        public void initView() {
            super.initView();
            // Making the whole row contentRoot gives it the long-press menu, which for this sender
            // offers copy and delete.
            contentRoot = itemView;
            titleView = (TextView) ViewFinder.findView(itemView, R.id.officeTitleTv);
            dateView = (TextView) ViewFinder.findView(itemView, R.id.officeDateTv);
            contentView = (TextView) ViewFinder.findView(itemView, R.id.officeContentTv);
        }

        @Override
        public void initListener() {
            super.initListener();
        }

        @Override
        public void bindSectionTime(Msg msg, int position) {
            super.bindSectionTime(msg, position);
            Calendar msgTime = Calendar.getInstance();
            msgTime.setTimeInMillis(msg.getCt());
            // Shows the month and day with Chinese month and day markers. Calendar.MONTH is
            // 0-based, so 5 March gives 3月5日.
            dateView.setText(String.format("%1$d月%2$d日", msgTime.get(Calendar.MONTH) + 1, msgTime.get(Calendar.DAY_OF_MONTH)));

            // Cleared first, so a message without a type 10 entry does not keep a recycled title.
            titleView.setText(null);
            MsgMetadata[] mds = msg.getMetadata();
            if (mds != null) {
                for (MsgMetadata md : mds) {
                    if (md.getType() == 10) {
                        titleView.setText(md.getTxt());
                    }
                }
            }

            contentView.setText(msg.getSerializeData());
        }
    }

    /**
     * Incoming file (code 14). A tap on the bubble opens the file preview. For file type 5 the
     * bubble is hidden and the image container shows instead; its image opens the image-file
     * viewer on tap and the menu on long press.
     */
    private class FromFileViewHolder extends FromBaseViewHolder {
        TextView fileNameView;
        TextView fileSizeView;
        ImageView fileTypeIcon;
        ImageView imageView;
        View containerView;

        public FromFileViewHolder(ViewGroup parent) {
            super(R.layout.chat_from_file_with_section_view, parent);
        }

        @Override
        public void onBindItem(Object object, int position) {
            bindSectionTime((Msg) object, position);
        }

        @Override
        public void initView() {
            super.initView();
            containerView = ViewFinder.findView(itemView, R.id.containerImageFile);
            imageView = (ImageView) ViewFinder.findView(itemView, R.id.ivImageFile);
            fileTypeIcon = (ImageView) ViewFinder.findView(itemView, R.id.chatFromFileTypeIv);
            fileNameView = (TextView) ViewFinder.findView(itemView, R.id.chatFromFileNameTv);
            fileSizeView = (TextView) ViewFinder.findView(itemView, R.id.chatFromFileSizeTv);
        }

        @Override
        public void initListener() {
            super.initListener();
            contentRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Can fire only while the file card is visible, that is, for file types other
                    // than 5.
                    openFilePreview(boundPosition);
                }
            });

            imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The image has its own long-press menu because, for type 5, contentRoot and
                    // the long press it inherited are hidden.
                    showMsgMenu(boundPosition);
                    return true;
                }
            });


            // Opens the image viewer by message id. It reads items directly at boundPosition.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImageFileViewerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("msgID", items.get(boundPosition).getId());
                    intent.putExtras(bundle);
                    ((BaseActivity) context).startActivity(intent);
                }
            });
        }

        @Override
        public void bindSectionTime(Msg msg, int position) {
            super.bindSectionTime(msg, position);
            bindFileMsg(msg, contentRoot, containerView, imageView, fileTypeIcon, fileNameView, fileSizeView);
        }
    }

    /**
     * Outgoing file (code 15), with an upload progress bar driven by the same status rules as the
     * percentage in ToImageFileViewHolder.
     */
    private class ToFileViewHolder extends ToBaseViewHolder {
        TextView fileNameView;
        TextView fileSizeView;
        ImageView fileTypeIcon;
        ImageView imageView;
        View containerView;
        ProgressBar uploadProgress;

        public ToFileViewHolder(ViewGroup parent) {
            super(R.layout.chat_to_file_with_section_view, parent);
        }

        @Override
        public void onBindItem(Object object, int position) {
            bindSectionTime((Msg) object, position);
        }

        @Override
        public void initView() {
            super.initView();
            containerView = ViewFinder.findView(itemView, R.id.containerImageFile);
            fileTypeIcon = (ImageView) ViewFinder.findView(itemView, R.id.chatToFileTypeIv);
            fileNameView = (TextView) ViewFinder.findView(itemView, R.id.chatToFileNameTv);
            fileSizeView = (TextView) ViewFinder.findView(itemView, R.id.chatToFileSizeTv);
            uploadProgress = (ProgressBar) ViewFinder.findView(itemView, R.id.chatToFilePb);
            imageView = (ImageView) ViewFinder.findView(itemView, R.id.ivImageFile);
        }

        @Override
        public void initListener() {
            super.initListener();
            contentRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openFilePreview(boundPosition);
                }
            });

            imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showMsgMenu(boundPosition);
                    return true;
                }
            });

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImageFileViewerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("msgID", items.get(boundPosition).getId());
                    intent.putExtras(bundle);
                    ((BaseActivity) context).startActivity(intent);
                }
            });
        }

        @Override
        public void bindSectionTime(Msg msg, int position) {
            super.bindSectionTime(msg, position);
            bindFileMsg(msg, contentRoot, containerView, imageView, fileTypeIcon, fileNameView, fileSizeView);
            // The generic spinner is hidden on every bind; the upload bar below shows progress
            // instead.
            sendProgress.setVisibility(View.GONE);

            if (msg.getStatus() == Msg.STATUS_SEND_SENDING) {
                uploadProgress.setVisibility(View.VISIBLE);
                // Read from the upload manager at bind time. No record counts as failure and shows
                // the fail icon, value 2 fills the bar, value 1 sets the fraction times 100 (0.456
                // gives 45), and anything else sets 0.
                UploadMsgFileManager.Status status = UploadMsgFileManager.getInstance().getMsgStatus(msg.getId());
                if (status == null) {
                    uploadProgress.setVisibility(View.GONE);
                    failIcon.setVisibility(View.VISIBLE);
                } else {
                    if (status.getValue() == 2) {
                        uploadProgress.setProgress(100);
                    } else if (status.getValue() == 1) {
                        uploadProgress.setProgress((int)(status.getProgress() * 100.0));
                    } else {
                        uploadProgress.setProgress(0);
                    }
                }
            } else if (msg.getStatus() == Msg.STATUS_SEND_ERROR) {
                uploadProgress.setVisibility(View.GONE);
            } else {
                uploadProgress.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Receives the sender of a group-chat row whose avatar was long-pressed.
     */
    public interface UserLongClickListener {
        void onUserLongClick(User user);
    }
}
