/*
 * Lists chats as rows of icon and title for a filterable list. Each row view keeps its holder as a
 * tag, set in newView and read back in bindView. Filtering keeps a chat when its title, fetched
 * with the flag set to true, contains the filter text ignoring case, while the rows display the
 * title fetched with false.
 */
package com.gardelia.qiaoliantong.ui.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.bll.entitymanager.ChatManager;
import com.gardelia.qiaoliantong.entity.Chat;
import com.gardelia.qiaoliantong.glide.AvatarImageLoader;
import com.gardelia.qiaoliantong.ui.base.adapter.FilterableListAdapter;
import com.gardelia.qiaoliantong.widget.CircularImageView;
import com.gardelia.qiaoliantong.widget.RoundedCornersImageView;

public class RecentChatAdapter extends FilterableListAdapter<Chat> {

    public RecentChatAdapter(Context context) {
        super(context);
    }

    @Override
    public View newView(Context context, Chat chat, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.qlt_adapter_view_simple_chat_conversation, null);
        view.setTag(new ViewHolder(view));
        return view;
    }

    @Override
    public void bindView(View view, Context context, Chat chat) {
        RecentChatAdapter.ViewHolder holder = (RecentChatAdapter.ViewHolder) view.getTag();
        // Both icon views are passed to the loader together with the chat.
        AvatarImageLoader.loadChatIconSwitch(context, holder.chatIconIv, holder.groupChatIconIv, chat);

        String chatTitle = ChatManager.getChatTitle(chat, false);
        holder.chatNameTv.setText(chatTitle);
    }

    @Override
    public boolean matchesItem(CharSequence filter, Chat item) {
        String strFilter = filter.toString();
        // An empty filter matches every chat.
        if(strFilter.isEmpty()) {
            return true;
        }

        String chatTitle = ChatManager.getChatTitle(item, true);
        // Lowercasing both sides makes the match case-insensitive, so filter "Te" matches the
        // title "Team A"; a null title never matches.
        if(chatTitle != null && chatTitle.toLowerCase().contains(strFilter.toLowerCase())) {
            return true;
        } else {
            return false;
        }
    }

    class ViewHolder {
        @BindView(R.id.groupChatIconIv)
        RoundedCornersImageView groupChatIconIv;
        @BindView(R.id.chatIconIv)
        CircularImageView chatIconIv;
        @BindView(R.id.chatNameTv)
        TextView chatNameTv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
