/*
 * Shows favorited messages in a RecyclerView, one row per Msg. Each row holder binds its views and
 * sends click and long-click to the adapter's listeners. On every bind it builds a fresh
 * FavoriteContentBinder, which writes the date and then switches on the message type. Each branch
 * picks one content view with showOnly, which hides and clears the others, toggles the card and
 * project labels, and fills the chosen view from the message's parsed payload. Images are loaded
 * through AvatarImageLoader.
 */
package com.gardelia.qiaoliantong.ui.me.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardelia.qiaoliantong.AppConfig;
import com.gardelia.qiaoliantong.MyApp;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.bll.entitymanager.MsgManager;
import com.gardelia.qiaoliantong.bll.entitymanager.UserManager;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.emoji.EmojiTextUtils;
import com.gardelia.qiaoliantong.entity.CardMsgSerializeData;
import com.gardelia.qiaoliantong.entity.FileMsgSerializeData;
import com.gardelia.qiaoliantong.entity.ImageMsgSerializeData;
import com.gardelia.qiaoliantong.entity.Msg;
import com.gardelia.qiaoliantong.entity.NewsMsgSerializeData;
import com.gardelia.qiaoliantong.entity.User;
import com.gardelia.qiaoliantong.entity.VoiceMsgSerializeData;
import com.gardelia.qiaoliantong.glide.AvatarImageLoader;
import com.gardelia.qiaoliantong.glide.ImageUrlHelper;
import com.gardelia.qiaoliantong.ui.base.adapter.BaseViewHolder;
import com.gardelia.qiaoliantong.ui.base.adapter.FilterableRecyclerAdapter;
import com.gardelia.qiaoliantong.utils.DateUtils;
import com.gardelia.qiaoliantong.utils.FileTypeUtils;
import com.gardelia.qiaoliantong.utils.FileUtils;
import com.gardelia.qiaoliantong.utils.StringUtils;

public class MyFavoriteAdapter extends FilterableRecyclerAdapter<Msg> {

    /**
     * Both managers are shared by every row binder of this adapter. msgManager parses message
     * payloads, and userManager looks up the user behind a card.
     */
    private MsgManager msgManager = new MsgManager();
    private UserManager userManager = new UserManager();

    /**
     * Every view type gets the same holder, because the message type is handled while binding
     * rather than through separate layouts.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FavoriteViewHolder(parent);
    }

    /**
     * Holds the views of one favorite row. All five content views sit in one layout, and the
     * binder shows one of them for each handled type.
     */
    class FavoriteViewHolder extends BaseViewHolder implements View.OnClickListener, View.OnLongClickListener {
        @BindView(R.id.tvFavoriteDate)
        TextView mTvFavoriteDate;
        @BindView(R.id.txtContentTv)
        TextView mTxtContentTv;
        @BindView(R.id.voiceDurationTv)
        TextView mVoiceDurationTv;
        @BindView(R.id.voiceContentContainer)
        RelativeLayout mVoiceContentContainer;
        @BindView(R.id.imageContentIv)
        ImageView mImageContentIv;
        @BindView(R.id.cardCoverIv)
        ImageView mCardCoverIv;
        @BindView(R.id.cardTitleTv)
        TextView mCardTitleTv;
        @BindView(R.id.tvFavoriteCard)
        TextView mTvFavoriteCard;
        @BindView(R.id.cardContainer)
        RelativeLayout mCardContainer;
        @BindView(R.id.fileCoverIv)
        ImageView mFileCoverIv;
        @BindView(R.id.fileSizeTv)
        TextView mFileSizeTv;
        @BindView(R.id.fileNameTv)
        TextView mFileNameTv;
        @BindView(R.id.tvFavoriteProject)
        TextView mTvFavoriteProject;
        @BindView(R.id.fileContainer)
        RelativeLayout mFileContainer;

        public FavoriteViewHolder(ViewGroup parent) {
            super(R.layout.qlt_adapter_view_my_favorite, parent);
        }

        @Override
        public void initView() {
            // Fills the @BindView fields from itemView. The binder reads those fields, so this
            // must run before any onBindItem.
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void initListener() {
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onBindItem(Object item, int position) {
            bindMsg((Msg) item, position);
        }

        /**
         * A new binder per bind carries no state from one row to the next. position is not used
         * for rendering.
         */
        public void bindMsg(Msg msg, final int position) {
            FavoriteContentBinder binder = new FavoriteContentBinder(this, msg);
            binder.render();
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // Clicks go only through itemClickListener; when it is null the click does nothing.
                itemClickListener.onItemClick(v, position);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning false when itemLongClickListener is null leaves the long press unconsumed.
            return itemLongClickListener != null && itemLongClickListener.onItemLongClick(v, (Msg) item);
        }
    }

    /**
     * Renders one Msg into one FavoriteViewHolder by writing only to the holder's views. A
     * recycled holder therefore shows the new message once the branch for its type has run.
     */
    private class FavoriteContentBinder {
        private FavoriteViewHolder holder;
        private Msg msg;

        public FavoriteContentBinder(FavoriteViewHolder holder, Msg msg) {
            this.holder = holder;
            this.msg = msg;
        }

        public void render() {
            renderByType();
        }

        private void renderByType() {

            // The date is written before the switch, so it is updated for every message whatever
            // its type.
            holder.mTvFavoriteDate.setText(DateUtils.describeTimeOf(this.msg.getCt()));

            // Handled types are 1 text, 2 image, 3 voice, 5 card, 7 news, 8 file and 9 news card,
            // as the branch labels say. Each branch sets the card label, picks its content view
            // with showOnly and then fills it.
            switch (msg.getType()) {
                case 1:
                    //text 类型
                    setCardVisible(false);
                    setProjectVisible(false);
                    showOnly(holder.mTxtContentTv);
                    // The serialized payload of a text message is used as the text itself, passed
                    // through EmojiTextUtils.
                    EmojiTextUtils.setEmojiText(holder.mTxtContentTv, msg.getSerializeData());
                    break;
                case 2:
                    //image 类型
                    setCardVisible(false);
                    setProjectVisible(false);
                    showOnly(holder.mImageContentIv);
                    ImageMsgSerializeData image = msgManager.parseImageMsgSerializeData(msg);
                    AvatarImageLoader.stringRequest(MyApp.appContext).dontAnimate().load(image.getPath())
                            .into(holder.mImageContentIv);
                    break;
                case 3:
                    //voice 类型
                    setCardVisible(false);
                    setProjectVisible(false);
                    showOnly(holder.mVoiceContentContainer);
                    VoiceMsgSerializeData voice = msgManager.parseVoiceMsgSerializeData(msg);
                    // Duration and unit are joined with no space. A duration of 12 shows as "12"
                    // followed by the R.string.seconds text.
                    holder.mVoiceDurationTv.setText(voice.getDuration() + holder.itemView.getContext().getResources().getString(R.string.seconds));
                    break;
                case 5:
                    //card 类型
                    setCardVisible(true);
                    setProjectVisible(false);
                    showOnly(holder.mCardContainer);
                    CardMsgSerializeData card = msgManager.parseCardMsgSerializeData(msg);
                    // If no user is found for the card's uid, the name and icon stored in the card are shown.
                    User user = (User) userManager.loadFirst(card.getUid());
                    if (user != null) {
                        // A found user is named through the session's userManager, so the title
                        // follows that manager's display-name rule rather than the name stored in
                        // the card.
                        holder.mCardTitleTv.setText(Db4oManager.getSession().userManager.getUserShowName(user));
                        AvatarImageLoader.loadDefaultAvatar(MyApp.appContext, holder.mCardCoverIv, user.getIcon());
                    } else {
                        holder.mCardTitleTv.setText(card.getName());
                        AvatarImageLoader.loadDefaultAvatar(MyApp.appContext, holder.mCardCoverIv, card.getIcon());
                    }
                    break;
                case 7:
                    //news 类型
                    setCardVisible(false);
                    showOnly(holder.mCardContainer);
                    // Only the first parsed entry is shown; a news message with no article shows nothing.
                    NewsMsgSerializeData news = msgManager.parseFirstNews(msg);
                    if (news == null) {
                        break;
                    }
                    // The article URL picks the cover loader. A URL under AppConfig.BASE_URL +
                    // "/api/policyfaq" gets R.drawable.favorite_logo as placeholder; otherwise
                    // isNewHome chooses the OA icon loader, and the rest use the friend-circle
                    // loader. The isEmpty test comes first so that startsWith is only reached for
                    // a non-empty URL.
                    if (!StringUtils.isEmpty(news.getUrl()) && news.getUrl().startsWith(AppConfig.BASE_URL + "/api/policyfaq")) {
                        AvatarImageLoader.loadPlaceholderImage(MyApp.appContext, holder.mCardCoverIv,
                                R.drawable.favorite_logo, news.getCoverUrl());
                    } else if (news.isNewHome()) {
                        AvatarImageLoader.loadOaIcon(MyApp.appContext, holder.mCardCoverIv, news.getCoverUrl());
                    } else {
                        AvatarImageLoader.loadFriendCircle(MyApp.appContext, holder.mCardCoverIv, news.getCoverUrl());
                    }
                    // The project label is shown only for articles whose URL starts with
                    // AppConfig.BASE_URL + "/mvoice_h5/newslist.html"; all other news hides it.
                    if (!StringUtils.isEmpty(news.getUrl()) && news.getUrl().startsWith(AppConfig.BASE_URL + "/mvoice_h5/newslist.html")) {
                        setProjectVisible(true);
                    } else {
                        setProjectVisible(false);
                    }
                    holder.mCardTitleTv.setText(news.getTitle());
                    break;
                case 8:
                    //file 类型
                    setCardVisible(false);
                    setProjectVisible(false);
                    FileMsgSerializeData file = msgManager.parseFileMsgSerializeData(msg);
                    // File type 5 is shown like an image message in mImageContentIv. Every other
                    // file type uses the file row with name, size and icon.
                    if (file.getFileType() == 5) {
                        showOnly(holder.mImageContentIv);
                        // getIsImageFile chooses the source. When true, file.getDPath() is loaded
                        // as a plain string; when false, getFiledownload() is wrapped in
                        // ImageUrlHelper and loaded through the default avatar request.
                        if (msg.getIsImageFile()) {
                            AvatarImageLoader.stringRequest(MyApp.appContext).dontAnimate().load(file.getDPath())
                                    .into(holder.mImageContentIv);
                        } else {
                            AvatarImageLoader.avatarRequestDefault(MyApp.appContext).dontAnimate().load(new ImageUrlHelper(file.getFiledownload()))
                                    .into(holder.mImageContentIv);
                        }
                    } else {
                        showOnly(holder.mFileContainer);
                        // The formatted size fills the placeholder in the R.string.common_file
                        // pattern through String.format.
                        holder.mFileSizeTv.setText(String.format(MyApp.appContext.getString(R.string.common_file), FileUtils.formatFileSize(file.getFileSize())));
                        holder.mFileNameTv.setText(file.getFileName());
                        // Types 1 to 4 and 6 have fixed icons. Any other value gets an icon chosen
                        // by FileTypeUtils from the file name.
                        switch (file.getFileType()) {
                            case 1:
                                holder.mFileCoverIv.setImageResource(R.drawable.msg_file_pdf);
                                break;
                            case 2:
                                holder.mFileCoverIv.setImageResource(R.drawable.msg_file_word);
                                break;
                            case 3:
                                holder.mFileCoverIv.setImageResource(R.drawable.msg_file_excel);
                                break;
                            case 4:
                                holder.mFileCoverIv.setImageResource(R.drawable.msg_file_ppt);
                                break;
                            case 6:
                                holder.mFileCoverIv.setImageResource(R.drawable.msg_file_txt);
                                break;
                            default:
                                holder.mFileCoverIv.setImageResource(FileTypeUtils.getFileIconRes(file.getFileName()));
                                break;
                        }

                    }
                    break;
                case 9:
                    //news 卡片 类型
                    setCardVisible(false);
                    setProjectVisible(false);
                    showOnly(holder.mCardContainer);
                    // Like type 7, only the first entry is used, and no article shows nothing.
                    NewsMsgSerializeData webpage = msgManager.parseFirstNews(msg);
                    if (webpage == null) {
                        break;
                    }
                    // Unlike type 7, every news card uses the friend-circle loader and hides the
                    // project label whatever its URL.
                    AvatarImageLoader.loadFriendCircle(MyApp.appContext, holder.mCardCoverIv, webpage.getCoverUrl());
                    holder.mCardTitleTv.setText(webpage.getTitle());
                    break;
            }
        }

        /**
         * Makes view visible and hides the other four content views. A hidden image view loses its
         * bitmap and its R.id.url tag, and a hidden text view loses its text, so a recycled row
         * drops the last message's content. The chosen view is left for the caller to fill. The
         * two RelativeLayout containers are only hidden. For example, showOnly(mCardContainer)
         * clears mTxtContentTv and mImageContentIv and hides the voice and file containers.
         * mCardCoverIv is not in this list and is not cleared here.
         */
        private void showOnly(View view) {
            View[] views = new View[]{holder.mTxtContentTv, holder.mVoiceContentContainer, holder.mImageContentIv, holder.mCardContainer, holder.mFileContainer};
            for (int i = 0; i < views.length; i++) {
                // View does not override equals, so this compares identity. An argument outside
                // these five leaves all five hidden.
                if (views[i].equals(view)) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    views[i].setVisibility(View.GONE);
                    if (views[i] instanceof ImageView) {
                        ImageView imageView = (ImageView) views[i];
                        imageView.setImageBitmap(null);
                        imageView.setTag(R.id.url, null);
                    } else if (views[i] instanceof TextView) {
                        TextView textView = (TextView) views[i];
                        textView.setText(null);
                    }
                }
            }
        }

        /**
         * Shows mTvFavoriteCard only for card messages. Every other branch passes false, so a
         * recycled row drops the label.
         */
        private void setCardVisible(boolean visible) {
            if (visible) {
                holder.mTvFavoriteCard.setVisibility(View.VISIBLE);
            } else {
                holder.mTvFavoriteCard.setVisibility(View.GONE);

            }
        }

        /**
         * Toggles mTvFavoriteProject. Only the news branch can make it visible, and it does so
         * from the article URL.
         */
        private void setProjectVisible(boolean visible) {
            if (visible) {
                holder.mTvFavoriteProject.setVisibility(View.VISIBLE);
            } else {
                holder.mTvFavoriteProject.setVisibility(View.GONE);
            }
        }
    }
}
