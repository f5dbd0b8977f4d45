/*
 * Loads one meeting activity from a full URL supplied by the caller, rather than from a path under
 * the API base. parseMeetingAct maps the JSON into a MeetingAct and stores it through
 * MeetingActManager. The callback receives the stored copy that createOrUpdate returns.
 */
package com.gardelia.qiaoliantong.cmd;

import android.content.Context;

import com.google.gson.Gson;
import com.gardelia.qiaoliantong.bll.entitymanager.MeetingActManager;
import com.gardelia.qiaoliantong.cmd.base.ApiCommand;
import com.gardelia.qiaoliantong.cmd.base.CommandCallback;
import com.gardelia.qiaoliantong.cmd.base.CommandResponse;
import com.gardelia.qiaoliantong.entity.MeetingAct;

import okhttp3.Request;

public class LoadMeetingActCmd extends ApiCommand {

    /**
     * Used unchanged as the request URL; OkHttp's Request.Builder.url throws
     * IllegalArgumentException for a string that is not an http or https URL.
     */
    private String actUrl;

    public LoadMeetingActCmd(Context context, CommandCallback<MeetingAct> callback, String tag, String actUrl) {
        super(context, callback, tag);
        this.actUrl = actUrl;
    }

    @Override
    public Object parseResponse(CommandResponse response) {
        return this.parseMeetingAct(response);
    }

    @Override
    public Request buildRequest(Object extraTag) {
        return new Request.Builder()
                .url(this.actUrl)
                .get()
                .tag(extraTag)
                .build();
    }

    public MeetingAct parseMeetingAct(CommandResponse response) {
        Gson gson = new Gson();
        MeetingAct meetingAct = gson.fromJson(response.getBody(), MeetingAct.class);
        MeetingActManager meetingActManager = new MeetingActManager();

        // The callback gets createOrUpdate's return value, not the parsed object.
        return meetingActManager.createOrUpdate(meetingAct);

    }
}
