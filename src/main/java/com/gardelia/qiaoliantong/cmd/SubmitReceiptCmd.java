/*
 * Posts a receipt as JSON to a meeting activity and then records it on the MeetingAct passed in.
 * saveReceipt attaches the receipt to the attendee detail when one exists and saves the activity.
 * The callback receives the same Receipt object that was sent, and the response body is not read.
 */
package com.gardelia.qiaoliantong.cmd;

import android.content.Context;

import com.google.gson.Gson;
import com.gardelia.qiaoliantong.AppConfig;
import com.gardelia.qiaoliantong.bll.entitymanager.MeetingActManager;
import com.gardelia.qiaoliantong.cmd.base.ApiCommand;
import com.gardelia.qiaoliantong.cmd.base.CommandCallback;
import com.gardelia.qiaoliantong.cmd.base.CommandResponse;
import com.gardelia.qiaoliantong.entity.MeetingAct;
import com.gardelia.qiaoliantong.entity.Receipt;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class SubmitReceiptCmd extends ApiCommand {

    private String actId;
    private Receipt receipt;
    private MeetingAct meetingAct;

    /**
     * Parsed once and shared by every instance for the JSON request body.
     */
    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    public SubmitReceiptCmd(Context context, CommandCallback<Receipt> callback, String tag, String actId, Receipt receipt, MeetingAct meetingAct) {
        super(context, callback, tag);
        this.actId = actId;
        this.receipt = receipt;
        this.meetingAct = meetingAct;
    }

    @Override
    public Object parseResponse(CommandResponse response) {
        return this.saveReceipt(response);
    }

    @Override
    public Request buildRequest(Object extraTag) {
        Gson gson = new Gson();
        // Gson leaves out null fields by default, so unset receipt fields are absent from the
        // JSON.
        String json = gson.toJson(this.receipt);

        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, json);
        return new Request.Builder()
                .url(String.format("%s/api/meeting/act/%s/receipt", AppConfig.API_BASE_URL, this.actId))
                .post(requestBody)
                .tag(extraTag)
                .build();
    }

    public Receipt saveReceipt(CommandResponse response) {
        MeetingActManager meetingActManager = new MeetingActManager();
        // Without an attendee detail, the activity is still saved but holds no receipt.
        if (this.meetingAct.getAttendeeDetail() != null) {
            //在详情中填写反馈回执
            this.meetingAct.getAttendeeDetail().setReceipt(this.receipt);
        }
        // The return value is not used; the in-memory meetingAct passed in is the object that was
        // changed.
        meetingActManager.createOrUpdate(this.meetingAct);
        return this.receipt;
    }
}
