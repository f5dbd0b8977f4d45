/*
 * Leaves a group on the server and then removes it from local storage. The group id travels in the
 * URL path, so the POST carries an empty form. Once the server answers, removeLocalGroup drops the
 * chat from the online index, deletes the chat record, and deletes the messages stored under that
 * chat id. The callback then receives null.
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

import okhttp3.FormBody;
import okhttp3.Request;

public class LeaveGroupCmd extends ApiCommand {

    private String groupId;
    private ChatManager chatManager = new ChatManager();
    private MsgManager msgManager = new MsgManager();

    public LeaveGroupCmd(Context context, CommandCallback<Void> callback, String tag, String groupId) {
        super(context, callback, tag);
        this.groupId = groupId;
    }

    @Override
    public Object parseResponse(CommandResponse response) {
        return this.removeLocalGroup(response);
    }

    @Override
    public Request buildRequest(Object extraTag) {
        // An empty form body is still built so the request can be sent as a POST.
        FormBody.Builder formBuilder = new FormBody.Builder();

        return new Request.Builder()
                .url(String.format("%s/api/group/%s/leave", AppConfig.API_BASE_URL, this.groupId))
                .tag(extraTag)
                .post(formBuilder.build())
                .build();
    }

    public Void removeLocalGroup(CommandResponse response) {
        // The chat is loaded before findDelete runs, so the online index still receives the object
        // that is about to be removed.
        Chat chat = chatManager.loadFirst(this.groupId);
        Db4oManager.getSession().chatOnlineManager.removeIndexData(chat);
        chatManager.findDelete(this.groupId);
        msgManager.deleteMsgByChatId(this.groupId);
        // Returns null; the callback only learns that local cleanup completed.
        return null;
    }
}
