/*
 * Fetches one group by id with a GET and maps the JSON body to a Chat. The chat is marked closed
 * and stored through ChatManager. The callback receives the copy returned by createOrUpdate, not
 * the parsed object.
 */
package com.gardelia.qiaoliantong.cmd;

import android.content.Context;

import com.google.gson.Gson;
import com.gardelia.qiaoliantong.AppConfig;
import com.gardelia.qiaoliantong.bll.entitymanager.ChatManager;
import com.gardelia.qiaoliantong.cmd.base.ApiCommand;
import com.gardelia.qiaoliantong.cmd.base.CommandCallback;
import com.gardelia.qiaoliantong.cmd.base.CommandResponse;
import com.gardelia.qiaoliantong.entity.Chat;

import okhttp3.Request;

public class LoadGroupChatCmd extends ApiCommand<Chat> {

    private String groupId;

    public LoadGroupChatCmd(Context context, CommandCallback<Chat> callback, String tag, String groupId) {
        super(context, callback, tag);

        this.groupId = groupId;
    }

    @Override
    public Chat parseResponse(CommandResponse response) {
        return this.parseChat(response);
    }

    @Override
    public Request buildRequest(Object extraTag) {
        // The id is appended to the path unencoded, so "42" gives the base URL plus
        // "/api/group/42".
        String url = String.format("%s%s%s", AppConfig.API_BASE_URL, "/api/group/", this.groupId);
        return new Request.Builder()
                .url(url)
                .get()
                .tag(extraTag)
                .build();
    }

    public Chat parseChat(CommandResponse commandResponse) {
        Gson gson = new Gson();
        Chat chat = gson.fromJson(commandResponse.getBody(), Chat.class);
        // Chats stored by this command are always flagged closed first, whatever the JSON said.
        chat.setIsClosed(true);
        ChatManager chatManager = new ChatManager();
        // A new ChatManager is made on each parse.
        return chatManager.createOrUpdate(chat);

    }
}
