/*
 * Adds users to a group on the server and then mirrors the change in the locally stored chat.
 * buildRequest posts one uid form field per member id to the group's member endpoint.
 * handleResponse does not read the body. It loads the chat by group id, ensures it has a member
 * array, and adds each locally stored user. It returns that chat.
 */
package com.gardelia.qiaoliantong.cmd;

import android.content.Context;

import com.gardelia.qiaoliantong.AppConfig;
import com.gardelia.qiaoliantong.bll.entitymanager.ChatManager;
import com.gardelia.qiaoliantong.bll.entitymanager.UserManager;
import com.gardelia.qiaoliantong.cmd.base.ApiCommand;
import com.gardelia.qiaoliantong.cmd.base.CommandCallback;
import com.gardelia.qiaoliantong.cmd.base.CommandResponse;
import com.gardelia.qiaoliantong.entity.Chat;
import com.gardelia.qiaoliantong.entity.User;

import java.util.List;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class AddGroupMembersCmd extends ApiCommand {
    private String groupId;
    private List<Integer> memberIds;
    private ChatManager chatManager = new ChatManager();
    private UserManager userManager = new UserManager();

    @Override
    public Object parseResponse(CommandResponse response) {
        return handleResponse(response);
    }

    public AddGroupMembersCmd(Context context, CommandCallback<Chat> callback, String tag, String groupId, List<Integer> memberIds) {
        super(context, callback, tag);
        this.groupId = groupId;
        this.memberIds = memberIds;
    }

    @Override
    public Request buildRequest(Object tag) {
        FormBody.Builder formBodyBuilder = new FormBody.Builder();
        // The uid key is repeated once per member, in list order. An empty list posts an empty
        // form.
        for (Integer uid : this.memberIds) {
            formBodyBuilder.add("uid", String.valueOf(uid));
        }
        RequestBody requestBody = formBodyBuilder.build();

        return new Request.Builder()
                .url(String.format("%s/api/group/%s/member", AppConfig.baseUrl, this.groupId))
                .tag(tag)
                .post(requestBody)
                .build();
    }

    public Chat handleResponse(CommandResponse response) {
        // The chat for groupId must already be stored locally.
        Chat chat = chatManager.loadFirst(groupId);
        // A chat with no member array gets an empty one, so addMember always has an array to work
        // on.
        if(chat.getMember() == null){
            chat.setMember(new User[0]);
        }

        for(int id : memberIds){
            // Each id is looked up among locally stored users, and the loaded User is passed to
            // addMember as is.
            User user = userManager.loadFirst(Integer.valueOf(id));
            ChatManager.addMember(chat,user);
        }
        return chat;
    }
}
