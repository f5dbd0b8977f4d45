/*
 * GETs the friend list as one Contacts object and saves it through
 * ContactsManager.createOrUpdateSingleton. It then calls ContactsManager.refreshCommonUserMap.
 * FriendsSyncTask runs this command after the memo load has succeeded.
 */
package com.gardelia.qiaoliantong.cmd;

import android.content.Context;

import com.google.gson.Gson;
import com.gardelia.qiaoliantong.AppConfig;
import com.gardelia.qiaoliantong.bll.entitymanager.ContactsManager;
import com.gardelia.qiaoliantong.cmd.base.ApiCommand;
import com.gardelia.qiaoliantong.cmd.base.CommandCallback;
import com.gardelia.qiaoliantong.cmd.base.CommandResponse;
import com.gardelia.qiaoliantong.entity.Contacts;

import okhttp3.Request;

/**
 * 加载好友
 */
public class LoadShaiFriendsCmd extends ApiCommand {

    /**
     * FriendsSyncTask passes a CommandCallback<Contacts>, which matches what saveFriends returns.
     */
    public LoadShaiFriendsCmd(Context context, CommandCallback callback, String tag) {
        super(context, callback, tag);
    }

    @Override
    public Object parseResponse(CommandResponse response) {
        return saveFriends(response);
    }


    @Override
    public Request buildRequest(Object extraTag) {
        String url = String.format("%s%s", AppConfig.API_BASE_URL, "/api/shai/friends");
        return new Request.Builder()
                .url(url)
                .get()
                .tag(extraTag)
                .build();
    }

    public Contacts saveFriends(CommandResponse commandResponse) {
        Gson gson = new Gson();
        Contacts contacts = gson.fromJson(commandResponse.getBody(), Contacts.class);
        // Gson gives null for an empty body; that is raised as a NullPointerException before the
        // manager is touched.
        if (contacts == null) {
            throw new NullPointerException();
        }

        ContactsManager contactsManager = new ContactsManager();
        Contacts response = contactsManager.createOrUpdateSingleton(contacts);
        // The refresh runs only after the save has returned, and the saved object, not the parsed
        // one, is returned.
        ContactsManager.refreshCommonUserMap();
        return response;
    }
}
