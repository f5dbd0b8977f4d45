/*
 * Renames a group by posting the new name to the group's endpoint, then applies the same name to
 * the locally stored chat. handleResponse does not read the response body and always returns null.
 */
package com.gardelia.qiaoliantong.cmd;

import android.content.Context;

import com.gardelia.qiaoliantong.AppConfig;
import com.gardelia.qiaoliantong.bll.entitymanager.ChatManager;
import com.gardelia.qiaoliantong.cmd.base.ApiCommand;
import com.gardelia.qiaoliantong.cmd.base.CommandCallback;
import com.gardelia.qiaoliantong.cmd.base.CommandResponse;
import com.gardelia.qiaoliantong.entity.Chat;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class RenameGroupCmd extends ApiCommand {
    private String groupId;
    private String groupName;

    @Override
    public Object parseResponse(CommandResponse response) {
        return handleResponse(response);
    }

    public RenameGroupCmd(Context context, CommandCallback<String> callback, String tag, String groupId, String groupName) {
        super(context, callback, tag);
        this.groupId = groupId;
        this.groupName = groupName;
    }

    @Override
    public Request buildRequest(Object tag) {
        FormBody.Builder formBodyBuilder = new FormBody.Builder();
        // The name is sent exactly as given.
        formBodyBuilder.add("name", this.groupName);

        RequestBody requestBody = formBodyBuilder.build();

        return new Request.Builder()
                .url(String.format("%s/api/group/%s", AppConfig.baseUrl, this.groupId))
                .tag(tag)
                .post(requestBody)
                .build();
    }

    public String handleResponse(CommandResponse response) {
        ChatManager chatManager = new ChatManager();
        // The chat for groupId must already exist locally. Its new name comes from the requested
        // value, not from the server reply.
        Chat chat = chatManager.loadFirst(groupId);
        chat.setName(groupName);
        // update writes the changed chat back to local storage.
        chatManager.update(chat);
        // Always returns null, whatever the server sent.
        return null;
    }
}
