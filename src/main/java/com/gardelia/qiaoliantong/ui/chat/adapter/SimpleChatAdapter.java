/*
 * Lists chats as rows with one icon and a title for a filterable list, with a holder stored as the
 * row's tag in newView and read back in bindView. Filtering keeps a chat when the same title shown
 * in the row contains the filter text, ignoring case.
 */
package com.gardelia.qiaoliantong.ui.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.bll.entitymanager.ChatManager;
import com.gardelia.qiaoliantong.entity.Chat;
import com.gardelia.qiaoliantong.glide.AvatarImageLoader;
import com.gardelia.qiaoliantong.ui.base.adapter.FilterableListAdapter;
import com.gardelia.qiaoliantong.utils.StringUtils;

public class SimpleChatAdapter extends FilterableListAdapter<Chat> {

    public SimpleChatAdapter(Context context) {
        super(context);
    }

    @Override
    public View newView(Context context, Chat item, ViewGroup parent) {
        // Reuses the recent-chat row layout but only looks up its group icon and name views.
        View view = LayoutInflater.from(context).inflate(R.layout.qlt_adapter_view_simple_chat_conversation, null);
        view.setTag(new ChatViewHolder(view));
        return view;
    }

    @Override
    public void bindView(View view, Context context, Chat item) {
        ChatViewHolder holder = (ChatViewHolder) view.getTag();
        AvatarImageLoader.loadChatIcon(context, holder.groupIconIv, item);

        String chatTitle = ChatManager.getChatTitle(item, false);
        holder.chatNameTv.setText(chatTitle);
    }


    @Override
    public boolean matchesItem(CharSequence filter, Chat item) {
        String filterStr = filter.toString();
        // An empty filter string keeps every chat.
        if(StringUtils.isEmpty(filterStr)) {
            return true;
        }

        String chatTitle = ChatManager.getChatTitle(item, false);
        // A chat with a null title is filtered out whenever the filter is not empty.
        return chatTitle != null && chatTitle.toLowerCase().contains(filterStr.toLowerCase());
    }

    private class ChatViewHolder {
        ImageView groupIconIv;
        TextView chatNameTv;

        public ChatViewHolder(View view) {
            groupIconIv = view.findViewById(R.id.groupChatIconIv);
            chatNameTv = view.findViewById(R.id.chatNameTv);
        }
    }
}
