/*
 * Carries one feedback submission. The full constructor holds the form fields and upload sends
 * them through FeedbackService. parse reads the server's reply and keeps only the new feedback's
 * id.
 */
package com.gardelia.fb.model;

import com.gardelia.fb.http.FeedBackHttpCallback;
import com.gardelia.fb.service.FeedbackService;
import com.gardelia.nuts.util.CheckUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackUpload {

    private String id;
    private String title;
    private String content;
    private String type;
    private String contactWay;
    private String ext;

    private String[] screenshots;


    public FeedbackUpload(String id) {
        this.id = id;
    }

    public FeedbackUpload(String title, String content, String type, String contactWay, String ext, String[] screenshots) {
        this.title = title;
        this.content = content;
        this.type = type;
        this.contactWay = contactWay;
        this.ext = ext;
        this.screenshots = screenshots;
    }

    public String getId() {
        return id;
    }

    public void upload(final FeedBackHttpCallback callback) {
        // ext fills the ip position of submitFeedback and goes out as the "ext" query parameter,
        // and each screenshot is sent as its own "screenShot" parameter.
        FeedbackService.getInstance().submitFeedback(title, content, type, contactWay, ext, screenshots, callback);
    }

    /**
     * Expects {"data": {"id": ...}}. It returns null for empty input, an empty data field, an
     * empty id or any JSON error.
     */
    public static FeedbackUpload parse(final String json) {
        if (CheckUtils.isEmptyString(json)) {
            return null;
        }

        FeedbackUpload mFeedbackUpload = null;

        try {
            final JSONObject obj = new JSONObject(json);
            final String data = obj.getString("data");

            if (CheckUtils.isEmptyString(data)) {
                return null;
            }

            final JSONObject idObj = new JSONObject(data);

            final String id = idObj.getString("id");

            if (CheckUtils.isEmptyString(id)) {
                return null;
            }

            mFeedbackUpload = new FeedbackUpload(id);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mFeedbackUpload;
    }

}
