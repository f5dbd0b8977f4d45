/*
 * Sends a DELETE for one member of a group and then updates the chat stored locally. removeMember
 * looks for the member id in the stored chat's member array. Only when the id is found does it
 * call ChatManager.removeMember. The chat loaded from storage is returned to the callback either
 * way.
 */
package com.gardelia.qiaoliantong.cmd;

import android.content.Context;

import com.gardelia.qiaoliantong.AppConfig;
import com.gardelia.qiaoliantong.bll.entitymanager.ChatManager;
import com.gardelia.qiaoliantong.cmd.base.ApiCommand;
import com.gardelia.qiaoliantong.cmd.base.CommandCallback;
import com.gardelia.qiaoliantong.cmd.base.CommandResponse;
import com.gardelia.qiaoliantong.entity.Chat;
import com.gardelia.qiaoliantong.entity.User;

import okhttp3.Request;

public class RemoveGroupMemberCmd extends ApiCommand {

    private int memberId;
    private String groupId;
    private ChatManager chatManager = new ChatManager();

    public RemoveGroupMemberCmd(Context context, CommandCallback<Chat> callback, String tag, String groupId, int memberId) {
        super(context, callback, tag);
        this.groupId = groupId;
        this.memberId = memberId;
    }

    @Override
    public Object parseResponse(CommandResponse response) {
        return this.removeMember(response);
    }

    @Override
    public Request buildRequest(Object extraTag) {
        return new Request.Builder()
                .url(String.format("%s/api/group/%s/member/%d", AppConfig.API_BASE_URL, this.groupId, this.memberId))
                .tag(extraTag)
                .delete()
                .build();
    }

    public Chat removeMember(CommandResponse response) {
        Chat chat = chatManager.loadFirst(this.groupId);
        User[] members = chat.getMember();
        User removeMember = null;
        // A linear scan that stops at the first member whose id matches.
        for (User member : members) {
            if (member.getId() == this.memberId) {
                removeMember = member;
                break;
            }
        }
        // If the id is not in the local member array, the stored chat is left as it was.
        if (removeMember != null) {
            ChatManager.removeMember(chat, this.memberId);
        }

        // Returns the chat object that loadFirst returned before removal was requested.
        return chat;
    }
}
