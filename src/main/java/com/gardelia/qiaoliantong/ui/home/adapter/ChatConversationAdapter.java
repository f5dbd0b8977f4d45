package com.gardelia.qiaoliantong.ui.home.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.bll.entitymanager.ChatManager;
import com.gardelia.qiaoliantong.bll.entitymanager.MsgManager;
import com.gardelia.qiaoliantong.entity.Chat;
import com.gardelia.qiaoliantong.entity.Msg;
import com.gardelia.qiaoliantong.entity.NewsMsgSerializeData;
import com.gardelia.qiaoliantong.glide.AvatarImageLoader;
import com.gardelia.qiaoliantong.ui.base.adapter.BaseViewHolder;
import com.gardelia.qiaoliantong.ui.base.adapter.FilterableRecyclerAdapter;
import com.gardelia.qiaoliantong.utils.DateUtils;

/**
 * The chat list: icon, title, last message, its time and the unread count of each chat.
 */
public class ChatConversationAdapter extends FilterableRecyclerAdapter<Chat> {
    private final Fragment fragment;
    private final MsgManager msgManager = new MsgManager();
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int position);
    }

    public ChatConversationAdapter(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    public int getTotalUnread() {
        int total = 0;
        for (Chat chat : getItems()) {
            total += chat.getUnread();
        }
        return total;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ConversationHolder(parent);
    }

    class ConversationHolder extends BaseViewHolder<Chat> {
        ImageView iconIv;
        TextView nameTv;
        TextView lastMsgTv;
        TextView timeTv;
        TextView unreadTv;

        ConversationHolder(ViewGroup parent) {
            super(R.layout.qlt_adapter_view_chat_conversation, parent);
        }

        @Override
        public void initView() {
            iconIv = itemView.findViewById(R.id.groupChatIconIv);
            nameTv = itemView.findViewById(R.id.chatNameTv);
            lastMsgTv = itemView.findViewById(R.id.lastMsgTv);
            timeTv = itemView.findViewById(R.id.msgTimeTv);
            unreadTv = itemView.findViewById(R.id.unreadTv);
        }

        @Override
        public void initListener() {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onItemLongClickListener != null) {
                        onItemLongClickListener.onItemLongClick(position);
                    }
                    return true;
                }
            });
        }

        @Override
        public void onBindItem(Chat chat, int position) {
            AvatarImageLoader.loadChatIcon(fragment.getActivity(), iconIv, chat);
            nameTv.setText(ChatManager.getChatTitle(chat, false));
            lastMsgTv.setText(chat.getLastMsg() == null ? "" : describe(chat.getLastMsg()));
            timeTv.setText(chat.getLastReceiveTime() == 0 ? "" : DateUtils.describeTimeOf(chat.getLastReceiveTime()));
            unreadTv.setVisibility(chat.getUnread() > 0 ? View.VISIBLE : View.GONE);
            unreadTv.setText(String.valueOf(chat.getUnread()));
        }

        /**
         * The message as one line: the text of a text or note (an unknown type is stored as text),
         * a word for a picture, voice or card, the file's name, the news' title (empty with no article).
         */
        private String describe(Msg msg) {
            switch (msg.getType()) {
                case 8:
                    if (!msg.getIsImageFile()) {
                        return String.format(itemView.getContext().getString(R.string.common_file), msgManager.parseFileMsgSerializeData(msg).getFileName());
                    }
                    // a picture sent as a file
                case 2:
                    return itemView.getContext().getString(R.string.chat_picture);
                case 3:
                    return itemView.getContext().getString(R.string.chat_voice);
                case 5:
                    return itemView.getContext().getString(R.string.chat_personal_card);
                case 7:
                case 9:
                    NewsMsgSerializeData news = msgManager.parseFirstNews(msg);
                    return news == null ? "" : news.getTitle();
                default:
                    return msg.getSerializeData();
            }
        }
    }
}
