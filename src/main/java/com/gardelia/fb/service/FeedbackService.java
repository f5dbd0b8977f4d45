/*
 * Sends the feedback module's requests through the NutsSdk HTTP client, building each on
 * AppConfig.BASE_URL and, for the /api routes, the app id. File and byte uploads run in two steps:
 * fetchUploadToken first gets a key and token, and the content is then posted with them to the
 * qiniu upload route. The other methods each enqueue one request to list types, submit feedback,
 * page the feedback list, or fetch or post replies. Every method returns at once, and results
 * arrive only through the callback.
 */
package com.gardelia.fb.service;

import com.gardelia.fb.FeedBack;
import com.gardelia.fb.http.FeedBackHttpCallback;
import com.gardelia.fb.model.UploadToken;
import com.gardelia.nuts.NutsSdk;
import com.gardelia.nuts.net.http.HttpException2;
import com.gardelia.nuts.net.http.core.HttpRequest.RequestBuilder;
import com.gardelia.nuts.util.CheckUtils;
import com.gardelia.nuts.util.DeviceInfo;
import com.gardelia.nuts.util.DeviceUtils;
import com.gardelia.nuts.util.Logger;
import com.gardelia.qiaoliantong.AppConfig;

import java.io.File;

public class FeedbackService {

    /**
     * getInstance creates this lazily, and every caller shares it.
     */
    private static FeedbackService instance;

    public static FeedbackService getInstance() {
        if (instance == null) {
            synchronized (FeedbackService.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // creating two instances.
                if (instance == null) {
                    instance = new FeedbackService();
                }
            }
        }
        return instance;
    }

    public void uploadFile(final File file, final FeedBackHttpCallback callback) {
        fetchUploadToken(new FeedBackHttpCallback() {
            @Override
            public void onMessage(final String json) {
                // Parses the token request's reply here and starts the file upload from inside
                // this callback.
                UploadToken token = UploadToken.parse(json);

                if (CheckUtils.isEmpty(token)) {
                    // This is thrown inside the HTTP callback, not to uploadFile's caller, which
                    // has already returned.
                    throw new NullPointerException("token must not be null");
                }

                uploadFileToQiniu(token.getKey(), token.getToken(), file, callback);
            }

            @Override
            public void onResult(HttpException2 e) {
                // Passes the token request's result straight to the caller's callback.
                callback.onResult(e);
            }
        });
    }

    public void uploadBytes(final String fileName, final byte[] bytes, final FeedBackHttpCallback callback) {
        fetchUploadToken(new FeedBackHttpCallback() {
            @Override
            public void onMessage(final String json) {
                UploadToken token = UploadToken.parse(json);

                if (CheckUtils.isEmpty(token)) {
                    throw new NullPointerException("token must not be null");
                }

                // Follows the same two-step flow as uploadFile, sending the bytes under fileName.
                uploadBytesToQiniu(token.getKey(), token.getToken(), fileName, bytes, callback);
            }

            @Override
            public void onResult(HttpException2 e) {
                callback.onResult(e);
            }
        });
    }

    private void fetchUploadToken(final FeedBackHttpCallback callback) {
        // Sends a signed GET whose reply UploadToken.parse reads, expecting the key and token
        // inside "data".
        NutsSdk.getHttpClient().enqueue(new RequestBuilder()
                .get()
                .url(String.format("%s/api/%s/feedback/upload/token", AppConfig.BASE_URL, NutsSdk.getAppId()))
                .signed()
                .build(), callback);
    }

    /**
     * 上传字节数据至七牛
     */
    public void uploadBytesToQiniu(final String key,
                                   final String token,
                                   final String fileName,
                                   final byte[] bytes,
                                   final FeedBackHttpCallback callback) {
        // Sends a multipart POST with the key and token from fetchUploadToken and the bytes as an
        // application/octet-stream part named "file". The wrapper callback only logs before it
        // forwards results.
        NutsSdk.getHttpClient().enqueue(new RequestBuilder()
                .post()
                .url(AppConfig.BASE_URL + "/qiniu/upload")
                .textPart("x:tp", "1")
                .textPart("key", key)
                .textPart("token", token)
                .bytesPart("file", fileName, "application/octet-stream", bytes)
                .build(), new FeedBackHttpCallback() {
            @Override
            public void onMessage(final String json) {
                Logger.debug("onSuccess");
                callback.onMessage(json);
            }

            @Override
            public void onResult(HttpException2 e) {
                callback.onResult(e);
            }
        });
    }

    /**
     * 上传文件至七牛
     */
    public void uploadFileToQiniu(final String key,
                                  final String token,
                                  final File file,
                                  final FeedBackHttpCallback callback) {
        // Works like uploadBytesToQiniu but sends the file itself, named after file.getName().
        NutsSdk.getHttpClient().enqueue(new RequestBuilder()
                .post()
                .url(AppConfig.BASE_URL + "/qiniu/upload")
                .textPart("x:tp", "1")
                .textPart("key", key)
                .textPart("token", token)
                .filePart("file", file.getName(), file)
                .build(), new FeedBackHttpCallback() {
            @Override
            public void onMessage(final String json) {
                Logger.debug("onSuccess");
                callback.onMessage(json);
            }

            @Override
            public void onResult(HttpException2 e) {
                callback.onResult(e);
            }
        });
    }

    /**
     * 获取反馈类型列表
     */
    public void fetchFeedbackTypes(FeedBackHttpCallback callback) {
        // Sends a signed GET and passes the reply to callback unparsed.
        NutsSdk.getHttpClient().enqueue(new RequestBuilder()
                .get()
                .url(String.format("%s/api/%s/feedback/type", AppConfig.BASE_URL, NutsSdk.getAppId()))
                .signed()
                .build(), callback);
    }

    /**
     * 提交反馈
     */
    public void submitFeedback(final String title,
                               final String content,
                               final String type,
                               final String contact,
                               final String ip,
                               final String[] screenShotKeys,
                               final FeedBackHttpCallback callback) {
        // The device and app, not the caller, supply deviceId, model and version. model joins the
        // OS version, brand and manufacturer with commas and then appends the network type.
        final RequestBuilder builder = new RequestBuilder()
                .post()
                .url(String.format("%s/api/%s/feedback", AppConfig.BASE_URL, NutsSdk.getAppId()))
                .queryParam("deviceId", DeviceInfo.getDeviceId(NutsSdk.appContext))
                .queryParam("title", title)
                .queryParam("content", content)
                .queryParam("type", type)
                .queryParam("contactWay", contact)
                .queryParam("model", DeviceUtils.getOsVersion() + "," + DeviceUtils.getBrand() + "," + DeviceUtils.getManufacturer() + DeviceUtils.getNetworkType(NutsSdk.appContext))
                .queryParam("version", DeviceInfo.getAppVersionName(NutsSdk.appContext));

        // The token and x parameters are sent only when FeedBack holds a non-empty value for them.
        if (!CheckUtils.isEmptyString(FeedBack.getContent())) {
            builder.queryParam("token", FeedBack.getContent());
        }

        if (!CheckUtils.isEmpty(FeedBack.getExtraJson())) {
            builder.queryParam("x", FeedBack.getExtraJson().toString());
        }

        // ext and screenShot are added after signed(). Moving them before it changes what signed() is
        // applied to.
        builder.signed();

        if (!CheckUtils.isEmptyString(ip)) {
            // The caller's ip argument goes out as "ext", and only when it is non-empty.
            builder.queryParam("ext", ip);
        }

        if (!CheckUtils.isEmptyArray(screenShotKeys)) {
            for (String key : screenShotKeys) {
                // Each key adds its own "screenShot" parameter, so three screenshots give three
                // repeated parameters.
                builder.queryParam("screenShot", key);
            }
        }

        NutsSdk.getHttpClient().enqueue(builder.build(), callback);
    }

    /**
     * 获取反馈列表
     */
    public void fetchFeedbackList(long lastTime, FeedBackHttpCallback callback) {
        // until carries lastTime and count asks for 20 items per page, with lastTime + "" writing
        // the number in decimal.
        RequestBuilder builder = new RequestBuilder()
                .get()
                .url(String.format("%s/api/%s/feedback/list", AppConfig.BASE_URL, NutsSdk.getAppId()))
                .queryParam("deviceId", DeviceInfo.getDeviceId(NutsSdk.appContext))
                .queryParam("count", "20")
                .queryParam("until", lastTime + "");

        if (!CheckUtils.isEmptyString(FeedBack.getContent())) {
            builder.queryParam("token", FeedBack.getContent());
        }

        // signed() comes after every parameter here, including the optional token.
        builder.signed();

        NutsSdk.getHttpClient().enqueue(builder.build(), callback);
    }

    /**
     * 获取追加反馈列表
     */
    public void fetchReplies(final String feedbackId,
                             final long lastTime,
                             final FeedBackHttpCallback callback) {
        // Sends a signed GET for the replies to one feedback id, with ct carrying lastTime as the
        // paging point.
        NutsSdk.getHttpClient().enqueue(new RequestBuilder()
                .get()
                .url(String.format("%s/api/%s/feedback/replylist", AppConfig.BASE_URL, NutsSdk.getAppId()))
                .queryParam("id", feedbackId)
                .queryParam("ct", lastTime + "")
                .signed()
                .build(), callback);
    }

    /**
     * 提交追加反馈
     */
    public void submitReply(final String feedbackId,
                            final String content,
                            final String screenShot,
                            final FeedBackHttpCallback callback) {
        // screenShot is added after signed(), as in submitFeedback.
        NutsSdk.getHttpClient().enqueue(new RequestBuilder()
                .post()
                .url(String.format("%s/api/%s/feedback/reply", AppConfig.BASE_URL, NutsSdk.getAppId()))
                .queryParam("id", feedbackId)
                .queryParam("content", content)
                .signed()
                .queryParam("screenShot", screenShot)
                .build(), callback);
    }

}
