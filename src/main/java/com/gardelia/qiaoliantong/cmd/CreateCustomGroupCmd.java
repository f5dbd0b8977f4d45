/*
 * Creates a custom group chat on the server from a list of user ids and mirrors it in local
 * storage. buildRequest posts every id as a form field. When the reply arrives, parseResponse
 * hands it to createGroupChat. That method builds a Chat from the body, the current user's uid and
 * the same id list, stores it, and appends a welcome message built from the stored copy. The
 * userIds list is read both when the request is built and when the reply is handled, so each step
 * sees what the list holds at that moment.
 */
package com.gardelia.qiaoliantong.cmd;

import android.content.Context;

import com.gardelia.qiaoliantong.AppConfig;
import com.gardelia.qiaoliantong.bll.entitymanager.ChatManager;
import com.gardelia.qiaoliantong.bll.entitymanager.MsgManager;
import com.gardelia.qiaoliantong.cmd.base.ApiCommand;
import com.gardelia.qiaoliantong.cmd.base.CommandCallback;
import com.gardelia.qiaoliantong.cmd.base.CommandResponse;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.entity.Chat;
import com.gardelia.qiaoliantong.entity.Msg;
import com.gardelia.qiaoliantong.utils.StringUtils;

import java.util.List;

import okhttp3.FormBody;
import okhttp3.Request;

public class CreateCustomGroupCmd extends ApiCommand {

    /**
     * Each id becomes one repeated "uid" form field, so [3, 8] posts uid=3 and uid=8.
     */
    private List<Integer> userIds;
    private ChatManager chatManager = new ChatManager();
    private MsgManager msgManager = new MsgManager();

    public CreateCustomGroupCmd(Context context, CommandCallback<Chat> callback, String tag, List<Integer> userIds) {
        super(context, callback, tag);
        this.userIds = userIds;
    }

    @Override
    public Object parseResponse(CommandResponse response) {
        return createGroupChat(response);
    }

    @Override
    public Request buildRequest(Object extraTag) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        // An empty list posts a form with no fields, and a repeated id is posted once per
        // occurrence.
        for (Integer userId : userIds) {
            formBuilder.add("uid", String.valueOf(userId));
        }

        String url = String.format("%s%s", AppConfig.API_BASE_URL, "/api/group/create");
        return new Request.Builder()
                .url(url)
                .tag(extraTag)
                .post(formBuilder.build())
                .build();
    }

    public Chat createGroupChat(CommandResponse response) {
        // A body that StringUtils reports as empty is raised as a NullPointerException before any
        // chat or message is written locally.
        if (StringUtils.isEmpty(response.getBody())) {
            throw new NullPointerException();
        }

        // create chat
        Chat newChat = chatManager.buildCustomGroupChat(response.getBody(),
                Db4oManager.getSession().userManager.getMeUid(), userIds);


        // createOrUpdate returns the persisted chat, and the welcome message is built from that
        // copy rather than from newChat.
        Chat newChatWithId = chatManager.createOrUpdate(newChat);

        Msg welcomeMsg = msgManager.buildChatWelcomeMsg(newChatWithId);
        chatManager.addNewMsg(welcomeMsg);

        // The callback receives the Chat built from the response, not the copy returned by
        // createOrUpdate.
        return newChat;
    }
}
