/*
 * Sends a memo text for one friend to the server and, once the server answers with a success
 * status, records the same memo locally and announces it on the default EventBus. The response
 * body is never read; the stored memo is built from the constructor's friendId and memoText.
 */
package com.gardelia.qiaoliantong.cmd;

import android.content.Context;

import com.gardelia.qiaoliantong.AppConfig;
import com.gardelia.qiaoliantong.bll.entitymanager.MemoInfoManager;
import com.gardelia.qiaoliantong.cmd.base.ApiCommand;
import com.gardelia.qiaoliantong.cmd.base.CommandCallback;
import com.gardelia.qiaoliantong.cmd.base.CommandResponse;
import com.gardelia.qiaoliantong.entity.Memo;

import de.greenrobot.event.EventBus;
import okhttp3.FormBody;
import okhttp3.Request;

public class AddMemoCommand extends ApiCommand<Void> {

    int friendId;
    String memoText;

    public AddMemoCommand(Context context, CommandCallback<Void> callback, String url, int friendId, String memoText) {
        super(context, callback, url);
        this.friendId = friendId;
        this.memoText = memoText;
    }

    @Override
    public Request buildRequest(Object tag) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("txt", memoText);
        // The friend id goes into the path, e.g. friendId 42 gives
        // {serverUrl}/api/shai/friends/memo/42, and the text travels as the form field txt.
        return new Request.Builder().url(String.format("%s/api/shai/friends/memo/%d", AppConfig.serverUrl, friendId)).tag(tag)
                .post(builder.build()).build();
    }

    @Override
    public Void parseResponse(CommandResponse response) {
        return saveMemo(response);
    }

    public Void saveMemo(CommandResponse response) {
        Memo memo = new Memo();
        memo.setTo(friendId);
        memo.setMemo(memoText);
        MemoInfoManager.addMemo(memo);
        EventBus.getDefault().post(new com.gardelia.qiaoliantong.event.CountHolder(friendId));
        return null;
    }

}
