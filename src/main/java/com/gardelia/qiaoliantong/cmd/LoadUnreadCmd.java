/*
 * GETs the unread counts, parses them into a single Unread, and saves it through
 * UnreadManager.createOrUpdateSingleton. The callback receives the stored copy.
 */
package com.gardelia.qiaoliantong.cmd;

import android.content.Context;

import com.google.gson.Gson;
import com.gardelia.qiaoliantong.AppConfig;
import com.gardelia.qiaoliantong.bll.entitymanager.UnreadManager;
import com.gardelia.qiaoliantong.cmd.base.ApiCommand;
import com.gardelia.qiaoliantong.cmd.base.CommandCallback;
import com.gardelia.qiaoliantong.cmd.base.CommandResponse;
import com.gardelia.qiaoliantong.entity.Unread;

import okhttp3.Request;

/**
 * 加载未读数
 */
public class LoadUnreadCmd extends ApiCommand {

    public LoadUnreadCmd(Context context, CommandCallback callback, String tag) {
        super(context, callback, tag);
    }

    @Override
    public Object parseResponse(CommandResponse response) {
        return saveUnread(response);
    }

    @Override
    public Request buildRequest(Object extraTag) {
        String url = String.format("%s/api/shai/unread", AppConfig.API_BASE_URL);
        return new Request.Builder()
                .url(url)
                .get()
                .tag(extraTag)
                .build();
    }

    public Unread saveUnread(CommandResponse commandResponse) {
        Gson gson = new Gson();
        Unread unread = gson.fromJson(commandResponse.getBody(), Unread.class);
        // Gson gives null for an empty body; that is raised as a NullPointerException so nothing
        // is saved.
        if (unread == null) {
            throw new NullPointerException();
        }

        UnreadManager unreadManager = new UnreadManager();
        // A new UnreadManager is made per call, and its return value is what the callback
        // receives.
        return unreadManager.createOrUpdateSingleton(unread);
    }
}
