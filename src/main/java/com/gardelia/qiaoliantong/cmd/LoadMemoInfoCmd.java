/*
 * GETs the friend memo list, wraps the parsed array in one MemoInfo, and saves it through
 * MemoInfoManager.createOrUpdateSingleton. FriendsSyncTask runs this command first and starts the
 * friends load only after it succeeds.
 */
package com.gardelia.qiaoliantong.cmd;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gardelia.qiaoliantong.AppConfig;
import com.gardelia.qiaoliantong.bll.entitymanager.MemoInfoManager;
import com.gardelia.qiaoliantong.cmd.base.ApiCommand;
import com.gardelia.qiaoliantong.cmd.base.CommandCallback;
import com.gardelia.qiaoliantong.cmd.base.CommandResponse;
import com.gardelia.qiaoliantong.entity.Memo;
import com.gardelia.qiaoliantong.entity.MemoInfo;

import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Request;

/**
 * 加载好友备忘信息
 */
public class LoadMemoInfoCmd extends ApiCommand {

    /**
     * FriendsSyncTask passes a CommandCallback<MemoInfo>, which matches what parseMemoInfo
     * returns.
     */
    public LoadMemoInfoCmd(Context context, CommandCallback callback, String tag) {
        super(context, callback, tag);
    }

    @Override
    public Object parseResponse(CommandResponse response) {
        return parseMemoInfo(response);
    }


    @Override
    public Request buildRequest(Object extraTag) {
        String url = String.format("%s%s", AppConfig.API_BASE_URL, "/api/shai/friends/memo");
        return new Request.Builder()
                .url(url)
                .get()
                .tag(extraTag)
                .build();
    }

    public MemoInfo parseMemoInfo(CommandResponse commandResponse) {
        Gson gson = new Gson();
        // The body is a JSON array of Memo, and a TypeToken is needed to carry the element type
        // into Gson.
        Type listType = new TypeToken<List<Memo>>() {
        }.getType();
        List<Memo> memos = gson.fromJson(commandResponse.getBody(), listType);
        MemoInfo memoInfo = new MemoInfo();
        // Passing a zero-length array lets toArray size the result itself, so two memos give a
        // Memo[2].
        memoInfo.setMemos(memos.toArray(new Memo[0]));

        MemoInfoManager manager = new MemoInfoManager();
        // The caller receives the value returned by createOrUpdateSingleton.
        return manager.createOrUpdateSingleton(memoInfo);

    }
}
