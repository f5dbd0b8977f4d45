/*
 * Fetches the user's group list and saves it into the online chat index. Each parsed chat is
 * flagged closed and not deleted before saving. The caller receives the list that saveIndexData
 * returns.
 */
package com.gardelia.qiaoliantong.cmd;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gardelia.qiaoliantong.AppConfig;
import com.gardelia.qiaoliantong.cmd.base.ApiCommand;
import com.gardelia.qiaoliantong.cmd.base.CommandCallback;
import com.gardelia.qiaoliantong.cmd.base.CommandResponse;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.entity.Chat;

import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Request;

public class LoadGroupListCmd extends ApiCommand {


    public LoadGroupListCmd(Context context, CommandCallback callback, String tag) {
        super(context, callback, tag);
    }

    @Override
    public Object parseResponse(CommandResponse response) {
        return this.saveGroupList(response);
    }

    @Override
    public Request buildRequest(Object extraTag) {
        String url = String.format("%s/api/group", AppConfig.API_BASE_URL);
        return new Request.Builder()
                .url(url)
                .get()
                .tag(extraTag)
                .build();
    }

    public List<Chat> saveGroupList(CommandResponse commandResponse) {
        Gson gson = new Gson();
        // The body is a JSON array of Chat, so the element type is passed through a TypeToken.
        Type listType = new TypeToken<List<Chat>>() {
        }.getType();
        List<Chat> chats = gson.fromJson(commandResponse.getBody(), listType);
        for (int i = 0; i < chats.size(); i++) {
            Chat chat = chats.get(i);
            // Both flags are overwritten on every entry, so whatever the JSON held for them is
            // discarded before saving.
            chat.setIsClosed(true);
            chat.setIsDeleted(false);
            // set puts back the same object; the list is changed in place.
            chats.set(i, chat);
        }

        // The returned list comes from the online index manager rather than being the parsed list
        // itself.
        return Db4oManager.getSession().chatOnlineManager.saveIndexData(chats);
    }


}
