/*
 * Asks the API for a Qiniu upload token for one file, described by its hash, name, type code and
 * byte size. buildRequest sends all four values as form fields on a POST. parseUpToken maps the
 * JSON body of the reply straight onto QiNiuUpToken with Gson, and nothing is stored locally.
 */
package com.gardelia.qiaoliantong.cmd;

import android.content.Context;

import com.google.gson.Gson;
import com.gardelia.qiaoliantong.AppConfig;
import com.gardelia.qiaoliantong.cmd.base.ApiCommand;
import com.gardelia.qiaoliantong.cmd.base.CommandCallback;
import com.gardelia.qiaoliantong.cmd.base.CommandResponse;
import com.gardelia.qiaoliantong.entity.QiNiuUpToken;

import okhttp3.FormBody;
import okhttp3.Request;

public class FetchQiniuUpTokenCmd extends ApiCommand<QiNiuUpToken> {
    private String hash;
    private String name;
    /**
     * Sent as the "tp" field in decimal text, so 2 goes out as "2".
     */
    private int type;
    /**
     * Sent as the "size" field in decimal text, so 1048576 goes out as "1048576".
     */
    private long size;

    public FetchQiniuUpTokenCmd(Context context, CommandCallback<QiNiuUpToken> callback, String tag, String hash, String name, int type, long size) {
        super(context, callback, tag);
        this.hash = hash;
        this.name = name;
        this.type = type;
        this.size = size;
    }

    @Override
    public QiNiuUpToken parseResponse(CommandResponse response) {
        return this.parseUpToken(response);
    }

    @Override
    public Request buildRequest(Object extraTag) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("hash", this.hash);
        formBuilder.add("name", this.name);
        formBuilder.add("tp", String.valueOf(this.type));
        formBuilder.add("size", String.valueOf(this.size));

        String url = String.format("%s/api/shared/file/getQiniuUpToken", AppConfig.API_BASE_URL);

        return new Request.Builder()
                .url(url)
                .tag(extraTag)
                .post(formBuilder.build())
                .build();
    }

    public QiNiuUpToken parseUpToken(CommandResponse commandResponse) {
        Gson gson = new Gson();
        // A fresh Gson is made on each call; JSON keys that QiNiuUpToken has no field for are
        // ignored, and an empty body yields null.
        return gson.fromJson(commandResponse.getBody(), QiNiuUpToken.class);
    }
}
