/*
 * Loads either an organisation tree or an alliance tree, chosen by a type code, and parses it with
 * a custom node deserializer. The tree is given a key built from the id and the type, then stored
 * through OrgManager. buildRequest uses type to pick the endpoint, and saveOrgTree reuses type and
 * id to build the key, so the same pair drives both the URL and the stored key.
 */
package com.gardelia.qiaoliantong.cmd;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.gardelia.qiaoliantong.AppConfig;
import com.gardelia.qiaoliantong.bll.entitymanager.OrgManager;
import com.gardelia.qiaoliantong.cmd.base.ApiCommand;
import com.gardelia.qiaoliantong.cmd.base.CommandCallback;
import com.gardelia.qiaoliantong.cmd.base.CommandResponse;
import com.gardelia.qiaoliantong.entity.NewCacheTree;
import com.gardelia.qiaoliantong.entity.NewCacheTreeNode;
import com.gardelia.qiaoliantong.entity.NewCacheTreeNodeDeserializer;
import com.gardelia.qiaoliantong.utils.StringUtils;

import okhttp3.Request;

/**
 * 加载组织信息
 */
public class LoadOrgTreeCmd extends ApiCommand {

    /**
     * Only 0 and 1 are accepted; buildRequest throws for any other value.
     */
    private int type;
    /**
     * An id of 0 gets its own key form in saveOrgTree.
     */
    private int id;

    public LoadOrgTreeCmd(Context context, CommandCallback<NewCacheTree> callback, String tag, int type, int id) {
        super(context, callback, tag);
        this.type = type;
        this.id = id;
    }

    @Override
    public Object parseResponse(CommandResponse response) {
        return saveOrgTree(response);
    }


    @Override
    public Request buildRequest(Object extraTag) {
        String url;
        // 0: organization, 1: alliance
        if (this.type == 0) {
            // %d writes the id in decimal, so type 0 and id 7 give the base URL plus "/api/org/7".
            url = String.format("%s/api/org/%d", AppConfig.API_BASE_URL, this.id);
        } else if (this.type == 1) {
            url = String.format("%s/api/alliance/%d", AppConfig.API_BASE_URL, this.id);
        } else {
            // An unsupported type fails when the request is built, before anything is sent.
            throw new IllegalArgumentException();
        }


        return new Request.Builder()
                .url(url)
                .get()
                .tag(extraTag)
                .build();
    }

    public NewCacheTree saveOrgTree(CommandResponse commandResponse) {
        // A body that StringUtils reports as empty is raised as a NullPointerException before any
        // parsing or saving.
        if (StringUtils.isEmpty(commandResponse.getBody())) {
            throw new NullPointerException();
        }

        GsonBuilder gsonBuilder = new GsonBuilder();
        // NewCacheTreeNode values are decoded by NewCacheTreeNodeDeserializer instead of by Gson's
        // reflective mapping.
        gsonBuilder.registerTypeAdapter(NewCacheTreeNode.class, new NewCacheTreeNodeDeserializer());
        Gson gson = gsonBuilder.create();
        NewCacheTree newCacheTree = gson.fromJson(commandResponse.getBody(), NewCacheTree.class);

        // When id is 0, the key uses the fixed "0_" prefix instead of the tree's id. Otherwise the
        // tree's id from the response is joined to the type, so id "12" and type 1 give "12_1".
        if (this.id == 0) {
            newCacheTree.setKeyId(String.format("%s_%s", "0_", this.type));
        } else {
            newCacheTree.setKeyId(String.format("%s_%s", newCacheTree.getId(), this.type));
        }


        OrgManager orgManager = new OrgManager();
        // The callback receives the tree returned by OrgManager, not the parsed one.
        NewCacheTree resultCacheTree = orgManager.createOrUpdate(newCacheTree, true);

        return resultCacheTree;
    }
}
