/*
 * Reports one view of a news item to the server by posting to a path that carries the news id; the
 * reply is discarded and the callback receives null on success.
 */
package com.gardelia.qiaoliantong.cmd;

import android.content.Context;

import com.gardelia.qiaoliantong.AppConfig;
import com.gardelia.qiaoliantong.cmd.base.ApiCommand;
import com.gardelia.qiaoliantong.cmd.base.CommandCallback;
import com.gardelia.qiaoliantong.cmd.base.CommandResponse;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * 新闻浏览统计
 */
public class NewsStatCommand extends ApiCommand<Void> {
    private String newsId;

    public NewsStatCommand(Context context, CommandCallback<Void> callback, String url, String newsId) {
        super(context, callback, url);
        this.newsId = newsId;
    }

    @Override
    public Request buildRequest(Object tag) {
        // The form stays empty; it only gives the POST a body, since OkHttp rejects a POST request
        // without one.
        FormBody.Builder builder = new FormBody.Builder();
        return new Request.Builder().url(String.format("%s/api/shai/stat/news/%s", AppConfig.serverUrl, newsId)).tag(tag)
                .post(builder.build()).build();
    }

    @Override
    public Void parseResponse(CommandResponse response) {
        return parseEmpty(response);
    }

    public Void parseEmpty(CommandResponse response) {
        return null;
    }

}
